/*
 * Customises the admin screens for credit accounts: it adds a button to the credit list that opens
 * a credit batch create form, and drives two sub-collections of a credit, addedTransactions and
 * subtractedTransactions, through CreditClientService calls. getRecords fills each collection with
 * one page of transactions from searchTransactions and attaches a rollback action to rows the
 * server allows to be rolled back. getSubCollectionForm builds the add or edit form for one
 * transaction, and saveSubCollectionItemByEntityForm turns the submitted form into an update,
 * deposit or subtraction request. Remote errors on save and rollback are shown in the UI rather
 * than thrown.
 */
package io.lanrara.admin.view.service.entity.payment.extension;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.type.CreditSubtractType;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.money.Money;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupportView;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.EntitySupportedService;
import io.lanrara.common.presentation.component.button.ButtonAction;
import io.lanrara.common.presentation.component.button.FormAction;
import io.lanrara.common.presentation.component.button.FormButton;
import io.lanrara.common.presentation.component.button.GeneralButton;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.metadata.LinkContext;
import io.lanrara.common.presentation.component.validation.service.FormValidationService;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.payment.credit.data.CreditBalanceDTO;
import io.lanrara.payment.credit.data.CreditBatchDTO;
import io.lanrara.payment.credit.data.CreditDTO;
import io.lanrara.payment.credit.data.CreditSearchForm;
import io.lanrara.payment.credit.data.CreditTransactionDTO;
import io.lanrara.payment.credit.data.CreditTransactionSearchForm;
import io.lanrara.payment.credit.data.RequestDeposit;
import io.lanrara.payment.credit.data.RequestProcess;
import io.lanrara.payment.credit.data.RequestRollback;
import io.lanrara.payment.credit.data.RequestUpdate;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Registered under the named admin entity service extension manager with priority 1000, and
 * applied to CreditDTO as getAssignableClass reports.
 */
@SuppressWarnings("unchecked")
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 1000)
public class CreditCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

  /**
   * Remote payment client used for every read and write in this class; set once through the
   * constructor.
   */
  protected final CreditClientService creditClientService;

  /**
   * Ties this handler to the credit entity; overrideEntityList compares the metadata class against
   * this value directly.
   */
  @Override
  protected Class<?> getAssignableClass() {
    return CreditDTO.class;
  }

  @Override
  public ExtensionResultStatusType overrideEntityList(
      Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      ExtensionResultHolder<EntityList> resultHolder) {
    // Only the credit list is changed; for any other entity class the result holder is left
    // untouched and NOT_HANDLED is returned.
    if (metadataEntityClass.equals(getAssignableClass())) {
      EntityList entityList = resultHolder.getResult();
      CreditSearchForm creditSearchForm = (CreditSearchForm) entityList.getSearchForm();
      // The credit type is read once when the list is built and captured by the button action
      // below, so the batch form uses the type the list was filtered on at that moment.
      CreditType creditType = creditSearchForm.getCreditType();

      // The label comes from the message key Button_Add_CreditBatch; order 200 sets its position
      // relative to the list's other buttons.
      GeneralButton addCreditBatch =
          new GeneralButton()
              .withText(MessageSourceHelper.getMessage("Button_Add_CreditBatch"))
              .withCssClass("btn", "btn-primary")
              .withOrder(200)
              .withAction(
                  new ButtonAction() {
                    @Override
                    public void process(
                        EntitySupportedService adminEntityService,
                        EntitySupported supported,
                        EntitySupportView view) {
                      // Looks up the registered service for credit batches so the form is built
                      // from batch metadata, not credit metadata.
                      AdminEntityService creditBatchEntityService =
                          
                              AdminEntityServiceHelper.getService(CreditBatchDTO.class);
                      EntityCreateForm entityCreateForm =
                          creditBatchEntityService.getEntityCreateForm();
                      // the batch is created for the credit type of the current list
                      Field creditTypeField = entityCreateForm.getFields().get("creditType");
                      creditTypeField.setValue(creditType.getType());
                      // Locking the field keeps the user from creating a batch for a credit type
                      // other than the one the list shows.
                      creditTypeField.setReadOnly(true);
                      CreateForm createForm =
                          CreateForm.createEntityCreateForm(
                              creditBatchEntityService, entityCreateForm, CreditBatchDTO.class);
                      // After a successful submit the user is sent to the credit batch management
                      // screen instead of back to this list.
                      createForm.setRedirectUrlOnSubmit("credit-batch-management");
                      ComponentHelper.showCreateForm(createForm);
                    }
                  });

      entityList.addButton(FormActionType.NONE, (FormButton) addCreditBatch);
      resultHolder.setResult(entityList);
      return ExtensionResultStatusType.HANDLED_CONTINUE;
    }
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  /**
   * Loads one page of transactions for the named collection using the collection field's own
   * search form, which carries the paging and filters. Rows are built from the header fields of
   * the CreditTransactionDTO metadata. page and totalCount start at 0 and are replaced only when
   * the call succeeds with a non-empty list, so an error, an empty result or an unknown property
   * name all leave the form at page 0 with total 0; HANDLED is returned in every case.
   */
  @Override
  protected ExtensionResultStatusType getRecords(
      String propertyName, CollectionField collectionField) {
    int page = 0;
    int totalCount = 0;
    switch (propertyName) {
      case "addedTransactions":
        {
          CreditTransactionSearchForm searchForm =
              (CreditTransactionSearchForm) collectionField.getSearchForm();
          EntityMetadata metadata = EntityMetadataAnalyzer.analyze(CreditTransactionDTO.class);
          ResponseListWrapper<CreditTransactionDTO, CreditTransactionSearchForm> data =
              creditClientService.searchTransactions(searchForm);
          if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
            String[] headerFields = metadata.getHeaderFieldNames().toArray(new String[0]);
            for (CreditTransactionDTO dto : data.getList()) {
              CollectionRecord record = new CollectionRecord().addFields(dto, headerFields);
              // Only rows the server marks as rollback-able get the action; the dialog text for an
              // addition warns that rolling it back deducts its amount.
              if (dto.isEnableRollback()) {
                String title = "이 트랜잭션을 롤백 하시겠습니까?";
                String description = "이 트랜잭션을 롤백하면 " + dto.getAmount().getAmount() + "이 차감 됩니다.";
                addRollbackButton(record, title, description, dto.getId());
              }
              collectionField.addRecord(record);
            }
            page = data.getPage();
            totalCount = data.getTotalCount();
          }
        }
        break;
      case "subtractedTransactions":
        {
          CreditTransactionSearchForm searchForm =
              (CreditTransactionSearchForm) collectionField.getSearchForm();
          ResponseListWrapper<CreditTransactionDTO, CreditTransactionSearchForm> data =
              creditClientService.searchTransactions(searchForm);
          if (!data.isError() && data.getList() != null) {
            EntityMetadata metadata = EntityMetadataAnalyzer.analyze(CreditTransactionDTO.class);
            String[] headerFields = metadata.getHeaderFieldNames().toArray(new String[0]);
            if (CollectionUtils.isNotEmpty(data.getList())) {
              for (CreditTransactionDTO dto : data.getList()) {
                CollectionRecord record = new CollectionRecord().addFields(dto, headerFields);
                // For subtractions the dialog text says the amount will be restored instead of
                // deducted.
                if (dto.isEnableRollback()) {
                  String title = "이 트랜잭션을 롤백 하시겠습니까?";
                  String description = "이 트랜잭션을 롤백하면 " + dto.getAmount().getAmount() + "이 복구 됩니다.";
                  addRollbackButton(record, title, description, dto.getId());
                }
                // The raw transaction type code is mapped to CreditSubtractType with CUSTOM passed
                // as the default, and its translated label replaces the raw code in the displayed
                // row.
                CreditSubtractType subtractType =
                    EnumTypeUtil.getEnumType(CreditSubtractType.class, dto.getTransactionType(), CreditSubtractType.CUSTOM);
                record.setFieldDisplayValue("transactionType", subtractType.getTranslatedType());
                collectionField.addRecord(record);
              }
              page = data.getPage();
              totalCount = data.getTotalCount();
            }
          }
        }
        break;
    }
    // Paging is written back onto the same search form so the collection's pager shows the
    // server's page and total; a failed call, for example, yields page 0 and totalCount 0.
    SearchForm searchForm = collectionField.getSearchForm();
    searchForm.setPage(page);
    searchForm.setTotalCount(totalCount);
    collectionField.setSearchForm(searchForm);
    return ExtensionResultStatusType.HANDLED;
  }

  /**
   * Adds a "Rollback" action link with order 200 to one row. Clicking it opens a danger-styled
   * confirmation dialog with the given title and description; confirming sends a RequestRollback
   * built from the transaction id and the cause entered in the dialog.
   */
  private void addRollbackButton(
      CollectionRecord record, String title, String description, Long transactionId) {
    String successMessage = "정상적으로 롤백되었습니다.";
    record.addActionField(
        LinkContext.action(
            "Rollback",
            new FormAction() {
              @Override
              public void process() {
                ConfirmDialog confirmDialog =
                    new ConfirmDialog(
                        AlertType.DANGER,
                        title,
                        description,
                        true,
                        new ModalAction() {
                          @Override
                          public void action(
                              ConfirmDialog dialog,
                              Element progressButton,
                              Map<String, Component> fields) {
                            String cause = ConfirmDialog.getCauseValue(fields);
                            RequestRollback request = new RequestRollback(transactionId, cause);
                            ResponseWrapper<CreditBalanceDTO> response =
                                creditClientService.rollback(request);
                            // On failure the dialog stays open: the progress button becomes
                            // "Error", the title switches to the generic error text and the
                            // description shows the server's detail message, or its plain message
                            // when the detail is blank.
                            if (response.isError()) {
                              progressButton.setText("Error");
                              // The listener makes the relabelled button close the dialog; the
                              // intersection cast makes the lambda Serializable so it can be kept
                              // with Vaadin's serializable UI state.
                              progressButton.addEventListener(
                                  "click",
                                  (DomEventListener & Serializable)
                                      event -> {
                                        dialog.closeDialog();
                                      });
                              String title = FormValidationService.getErrorOccurred();
                              dialog.setTitleText(title);
                              String description =
                                  StringUtils.defaultIfBlank(
                                      response.getError().getDetailMessage(),
                                      response.getError().getMessage());
                              dialog.setDescriptionText(description);
                            } else {
                              // On success the button shows the success message and, as in the
                              // error branch, closes the dialog when clicked.
                              progressButton.setText(successMessage);
                              progressButton.addEventListener(
                                  "click",
                                  (DomEventListener & Serializable)
                                      event -> {
                                        dialog.closeDialog();
                                      });
                            }
                          }
                        });
                // The dialog is built only when the row action is clicked, so each click gets a
                // fresh dialog.
                Dialog dialog = confirmDialog.createDialog();
                dialog.open();
              }
            },
            200));
  }

  /**
   * Builds the add or edit form for one transaction from the metadata of the collection's target
   * entity, returning null when no metadata exists. A null recordId means a new transaction;
   * otherwise the transaction is fetched remotely and its values fill the form.
   */
  @Override
  protected EntitySupported getSubCollectionForm(
      CollectionField collectionField, String recordId) {
    String propertyName = collectionField.getPropertyName();
    EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
    if (metadata != null) {
      EntityCreateForm form = metadata.getEntityCreateForm();

      switch (propertyName) {
        // Subtractions have no confirmation or availability window, so those fields are hidden for
        // both adding and editing.
        case "subtractedTransactions":
          form.setHidden("confirmed", true);
          form.setHidden("availableAt", true);
          form.setHidden("availableUntil", true);
          break;
        case "addedTransactions":
          break;
      }

      // The id is set before the lookup, so even if the lookup fails the form carries a record id
      // and saving takes the update path.
      if (recordId != null) {
        form.setFieldValue("id", recordId);
        switch (propertyName) {
          case "addedTransactions":
            {
              ResponseWrapper<CreditTransactionDTO> response =
                  creditClientService.viewTransaction(Long.valueOf(recordId));
              if (!response.isError() && response.getData() != null) {
                CreditTransactionDTO dto = response.getData();
                // For an existing addition, amount, cause, description and externalId are
                // read-only; excepted and confirmed are also locked once true, so they can be set
                // but not cleared from this form.
                form.setReadOnly(true, "amount", "cause", "description", "externalId");
                if (dto.isExcepted()) {
                  form.setReadOnly("excepted", true);
                }
                if (dto.isConfirmed()) {
                  form.setReadOnly("confirmed", true);
                }
                form.setFieldValues(dto);
              }
            }
            break;
          case "subtractedTransactions":
            {
              ResponseWrapper<CreditTransactionDTO> response =
                  creditClientService.viewTransaction(Long.valueOf(recordId));
              if (!response.isError() && response.getData() != null) {
                CreditTransactionDTO dto = response.getData();
                // Subtractions are only filled in; no fields are locked here.
                form.setFieldValues(dto);
              }
            }
            break;
        }
      }
      return form;
    }
    return null;
  }

  /**
   * Saves a transaction form under the credit whose id is parentId. The credit is fetched first
   * because its account number, currency and credit type go into the requests rather than values
   * from the form. A non-blank id field means an edit, otherwise a new transaction.
   */
  @Override
  protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(
      Object parentId,
      String propertyName,
      EntityCreateForm entityForm,
      ExtensionResultHolder<EntityOperationResult> resultHolder) {
    ResponseWrapper<CreditDTO> data =
        creditClientService.viewCredit(NumberUtil.getLong(parentId));
    if (!data.isError() && data.getData() != null) {
      String recordId = entityForm.getOriginFieldValue("id");
      CreditDTO credit = data.getData();
      String accountNumber = credit.getAccountNumber();
      String currencyCode = credit.getCurrency();
      // Edits are sent for addedTransactions, and RequestUpdate carries only description, excepted
      // and confirmed from the form.
      if (StringUtils.isNotBlank(recordId)) {
        switch (propertyName) {
          case "addedTransactions":
            {
              RequestUpdate request =
                  new RequestUpdate()
                      .withId(Long.valueOf(recordId))
                      .withDescription(entityForm.getFieldValue("description"))
                      .withExcepted(entityForm.getFieldValueAsBoolean("excepted"))
                      .withConfirmed(entityForm.getFieldValueAsBoolean("confirmed"));
              ResponseWrapper<Boolean> result = creditClientService.updateTransaction(request);
              if (result.isError()) {
                // Server errors are wrapped in the operation result for the form to show; a result
                // with no error signals success.
                resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
              } else {
                resultHolder.setResult(new EntityOperationResult());
              }
            }
            break;
        }
      } else {
        switch (propertyName) {
          case "addedTransactions":
            {
              // The amount text is paired with the credit's currency, so an amount of "500" on a
              // credit whose currency is "USD" becomes a Money of 500 USD.
              String amount = entityForm.getFieldValue("amount");
              Money requestAmount = new Money(amount, currencyCode);
              RequestDeposit request =
                  new RequestDeposit(accountNumber, requestAmount)
                      .withConfirmed(entityForm.getFieldValueAsBoolean("confirmed"))
                      .withStartTime(entityForm.getFieldValueAsLocalDateTime("availableAt"))
                      .withEndTime((LocalDateTime) entityForm.getObjectFieldValue("availableUntil"))
                      .withCause(entityForm.getFieldValue("cause"))
                      .withCreditType(credit.getCreditType())
                      .withDescription(entityForm.getFieldValue("description"));
              ResponseWrapper<CreditBalanceDTO> result = creditClientService.deposit(request);
              if (result.isError()) {
                resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
              } else {
                resultHolder.setResult(new EntityOperationResult());
              }
            }
            break;

          case "subtractedTransactions":
            {
              // Subtractions parse the amount through the form's Money helper with the credit's
              // currency and carry no confirmation or time window, matching the fields hidden for
              // them.
              Money requestAmount = entityForm.getFieldValueAsMoney("amount", currencyCode);
              RequestProcess request =
                  new RequestProcess(accountNumber, requestAmount)
                      .withCause(entityForm.getFieldValue("cause"))
                      .withCreditType(credit.getCreditType())
                      .withDescription(entityForm.getFieldValue("description"));
              ResponseWrapper<CreditBalanceDTO> result = creditClientService.subtract(request);
              if (result.isError()) {
                resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
              } else {
                resultHolder.setResult(new EntityOperationResult());
              }
            }
            break;
        }
      }
      return ExtensionResultStatusType.HANDLED;
    }
    // When the parent credit cannot be loaded, its error becomes the result and NOT_HANDLED is
    // returned without sending any transaction request.
    resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  public CreditCollectionExtensionHandler(final CreditClientService creditClientService) {
    this.creditClientService = creditClientService;
  }

}
