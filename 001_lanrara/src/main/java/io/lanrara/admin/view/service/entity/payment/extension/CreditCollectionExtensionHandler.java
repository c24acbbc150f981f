/*
 * Serves the two transaction sub-collections of a credit in the admin entity service,
 * "addedTransactions" and "subtractedTransactions", through CreditClientService. Listing turns
 * each fetched CreditTransactionDTO into a CollectionRecord and asks the credit presentation
 * extension proxy to attach a rollback button. The sub-form method builds the create or edit form,
 * narrowing the transaction-type enumeration and, for an existing record, loading it and locking
 * fields. Saving loads the parent credit first, since its account number, currency and credit type
 * feed every request, then updates the existing transaction or deposits or subtracts a new amount.
 */
package io.lanrara.admin.view.service.entity.payment.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.domain.type.CreditAddType;
import io.lanrara.common.jpa.domain.type.CreditSubtractType;
import io.lanrara.common.money.Money;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.EnumerationField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.payment.credit.data.CreditBalanceDTO;
import io.lanrara.payment.credit.data.CreditDTO;
import io.lanrara.payment.credit.data.CreditTransactionDTO;
import io.lanrara.payment.credit.data.CreditTransactionSearchForm;
import io.lanrara.payment.credit.data.RequestDeposit;
import io.lanrara.payment.credit.data.RequestProcess;
import io.lanrara.payment.credit.data.RequestUpdate;

import java.time.LocalDateTime;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Registered with the manager named "rcmAdminEntityServiceExtensionManager" at priority 1000.
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 1000)
public class CreditCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

  /**
   * Remote credit API used to list, view, update, deposit and subtract transactions and to view
   * the parent credit.
   */
  protected final CreditClientService creditClientService;
  /**
   * Its proxy is cast to CreditPresentationExtensionHandler so that each listed transaction record
   * can receive a rollback button.
   */
  protected final CreditPresentationExtensionManager creditPresentationExtensionManager;

  public CreditCollectionExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager,
                                          CreditClientService creditClientService,
                                          CreditPresentationExtensionManager creditPresentationExtensionManager) {
    this.creditClientService = creditClientService;
    this.creditPresentationExtensionManager = creditPresentationExtensionManager;
  }

  @Override
  protected Class<?> getAssignableClass() {
    // CreditDTO is the entity type this handler is tied to.
    return CreditDTO.class;
  }

  @Override
  protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {

    // Both values stay 0 for an unmatched property, an error response or an empty list, so the
    // search form then reports page 0 with a total count of 0.
    int page = 0;
    int totalCount = 0;

    switch (propertyName) {
      case "addedTransactions": {
        CreditTransactionSearchForm searchForm = (CreditTransactionSearchForm) collectionField.getSearchForm();
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(CreditTransactionDTO.class);
        ResponseListWrapper<CreditTransactionDTO, CreditTransactionSearchForm> data = creditClientService.searchTransactions(searchForm);
        if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
          // The header field names from the CreditTransactionDTO metadata decide which DTO
          // properties are copied into each record.
          String[] headerFields = metadata.getHeaderFieldNames().toArray(new String[]{});
          for (CreditTransactionDTO dto : data.getList()) {
            CollectionRecord record = new CollectionRecord().addFields(dto, headerFields);
            ((CreditPresentationExtensionHandler) creditPresentationExtensionManager.getProxy()).addRollbackButtonToCollectionRecord(dto, record, true);
            collectionField.addRecord(record);
          }
          // Paging values are copied only when the call succeeded and returned at least one
          // transaction.
          page = data.getPage();
          totalCount = data.getTotalCount();
        }
        break;
      }
      case "subtractedTransactions": {
        CreditTransactionSearchForm searchForm = (CreditTransactionSearchForm) collectionField.getSearchForm();
        ResponseListWrapper<CreditTransactionDTO, CreditTransactionSearchForm> data = creditClientService.searchTransactions(searchForm);
        // An error or a null list skips this whole block, and an empty list skips the record loop
        // and the paging copy.
        if (!data.isError() && data.getList() != null) {
          EntityMetadata metadata = EntityMetadataAnalyzer.analyze(CreditTransactionDTO.class);
          String[] headerFields = metadata.getHeaderFieldNames().toArray(new String[]{});
          if (CollectionUtils.isNotEmpty(data.getList())) {
            for (CreditTransactionDTO dto : data.getList()) {
              CollectionRecord record = new CollectionRecord().addFields(dto, headerFields);
              ((CreditPresentationExtensionHandler) creditPresentationExtensionManager.getProxy()).addRollbackButtonToCollectionRecord(dto, record, false);
              // Maps the stored transaction type string to CreditSubtractType, with CUSTOM given
              // as the default, so every record gets a translated label.
              CreditSubtractType subtractType = EnumTypeUtil.getEnumType(CreditSubtractType.class, dto.getTransactionType(), CreditSubtractType.CUSTOM);
              // Only the display value changes, and the raw transaction type stays in the record.
              record.setFieldDisplayValue("transactionType", subtractType.getTranslatedType());
              collectionField.addRecord(record);
            }
            page = data.getPage();
            totalCount = data.getTotalCount();
          }
        }
        break;
      }
    }

    // Paging results are written back onto the collection's own search form, whichever branch ran.
    FieldsSearchForm searchForm = collectionField.getSearchForm();
    searchForm.setPage(page);
    searchForm.setTotalCount(totalCount);

    collectionField.setSearchForm(searchForm);


    // HANDLED is returned for every property name, including names neither case matches.
    return ExtensionResultStatusType.HANDLED;
  }

  @Override
  protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {

    // The property name chooses the branch below, in the same way as the listing method does.
    String propertyName = collectionField.getAppropriatePropertyName();
    // A null metadata result skips all form building, and the method returns null.
    EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());

    if (metadata != null) {
      EntityCreateForm form = metadata.getEntityCreateForm();
      EnumerationField transactionType = null;
      // The field is looked up only when the form defines it, and the cast expects an
      // EnumerationField.
      if (form.getFields().containsKey("transactionType")) {
        transactionType = (EnumerationField) form.getFields().get("transactionType");
      }
      switch (propertyName) {
        case "addedTransactions": {
          if (transactionType != null) {
            try {
              // Switches the field to CreditAddType, defaults it to CUSTOM and pre-fills
              // availableAt with the current time. A ClassNotFoundException here skips both later
              // steps, but the form is still returned.
              transactionType.setEnumerationClass(CreditAddType.class.getName(), ArrayUtil.make(CreditAddType.ISSUE.getType(), CreditAddType.REDEEM.getType()));
              transactionType.setValue(CreditAddType.CUSTOM.getType());
              form.setFieldValue("availableAt", LocalDateTimeUtil.format(LocalDateTime.now()));
            } catch (ClassNotFoundException e) {
              e.printStackTrace();
            }
          }
          break;
        }
        case "subtractedTransactions": {
          if (transactionType != null) {
            try {
              transactionType.setValue(CreditSubtractType.CUSTOM.getType());
              transactionType.setEnumerationClass(CreditSubtractType.class.getName(), ArrayUtil.make(CreditSubtractType.REDEEM.getType()));
            } catch (ClassNotFoundException e) {
              e.printStackTrace();
            }
          }
          // A new subtraction request carries no confirmation or time window, and an update sends
          // only cause and description, so these fields are hidden.
          form.setHidden("confirmed", true);
          form.setHidden("availableAt", true);
          form.setHidden("availableUntil", true);
          break;
        }
      }

      // A non-null record id means an edit. Storing it in "id" lets the save method read it
      // through getOriginFieldValue and take the update path.
      if (recordId != null) {
        form.setFieldValue("id", recordId);
        switch (propertyName) {
          case "addedTransactions":
          case "subtractedTransactions": {
            // Long.valueOf throws NumberFormatException for an id that is not numeric.
            ResponseWrapper<CreditTransactionDTO> response = creditClientService.viewTransaction(Long.valueOf(recordId));
            if (!response.isError() && response.getData() != null) {
              // Amount and external id are locked once the record exists, and neither update
              // request carries an amount.
              form.setReadOnly(true, "amount", "externalId");
              CreditTransactionDTO dto = response.getData();
              // A confirmed transaction also locks its type, confirmation and time window.
              if (dto.isConfirmed()) {
                form.setReadOnly(true, "transactionType", "confirmed", "availableAt", "availableUntil");
              }
              form.setFieldValues(dto);
            } else {
              // When the transaction cannot be loaded, the form is still returned, but as wholly
              // non-editable.
              form.setEditable(false);
            }
            break;
          }
        }
      }
      return form;
    }

    return null;
  }

  @Override
  protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId,
                                                                        String propertyName,
                                                                        EntityCreateForm entityForm,
                                                                        ExtensionResultHolder<EntityOperationResult> resultHolder) {
    // The parent credit must load first, because its account number, currency and credit type go
    // into the deposit and subtract requests.
    ResponseWrapper<CreditDTO> data = creditClientService.viewCredit(NumberUtil.getLong(parentId));
    if (!data.isError() && data.getData() != null) {
      String recordId = entityForm.getOriginFieldValue("id");
      CreditDTO credit = data.getData();
      String accountNumber = credit.getAccountNumber();
      String currencyCode = credit.getCurrency();
      // A blank origin id means a new transaction, and any other value means an update of that
      // transaction id.
      if (StringUtils.isNotBlank(recordId)) {
        switch (propertyName) {
          case "addedTransactions": {
            // The update for an added transaction sends type, cause, description, the excepted and
            // confirmed flags, and the availability window. Confirmed defaults to true when the
            // form has no value.
            RequestUpdate request = new RequestUpdate()
                .withId(Long.valueOf(recordId))
                .withTransactionType(entityForm.getFieldValue("transactionType"))
                .withCause(entityForm.getFieldValue("cause"))
                .withDescription(entityForm.getFieldValue("description"))
                .withExcepted(entityForm.getFieldValueAsBoolean("excepted"))
                .withConfirmed(entityForm.getFieldValueAsBoolean("confirmed", true))
                .withAvailableAt(entityForm.getFieldValueAsLocalDateTime("availableAt"))
                .withAvailableUntil(entityForm.getFieldValueAsLocalDateTime("availableUntil"));
            ResponseWrapper<Boolean> result = creditClientService.updateTransaction(request);
            if (result.isError()) {
              // The service error is copied into the result, and success stores an
              // EntityOperationResult with no error.
              resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
            } else {
              resultHolder.setResult(new EntityOperationResult());
            }
            break;
          }
          case "subtractedTransactions": {
            // An update for a subtracted transaction sends only cause and description, which
            // matches the fields this handler leaves editable.
            RequestUpdate request = new RequestUpdate()
                .withId(Long.valueOf(recordId))
                .withCause(entityForm.getFieldValue("cause"))
                .withDescription(entityForm.getFieldValue("description"));
            ResponseWrapper<Boolean> result = creditClientService.updateTransaction(request);
            if (result.isError()) {
              resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
            } else {
              resultHolder.setResult(new EntityOperationResult());
            }
            break;
          }
        }
      } else {
        switch (propertyName) {
          case "addedTransactions": {
            String amount = entityForm.getFieldValue("amount");
            // The raw amount string is paired with the credit's currency code, so an entry of
            // "1000" is deposited in whatever currency the credit holds.
            Money requestAmount = new Money(amount, currencyCode);
            // The form's availableAt and availableUntil become the deposit's start and end times.
            RequestDeposit request = new RequestDeposit(accountNumber, requestAmount)
                .withConfirmed(entityForm.getFieldValueAsBoolean("confirmed", true))
                .withStartTime(entityForm.getFieldValueAsLocalDateTime("availableAt"))
                .withEndTime(entityForm.getFieldValueAsLocalDateTime("availableUntil"))
                .withCause(entityForm.getFieldValue("cause"))
                .withCreditType(credit.getCreditType())
                .withTransactionType(entityForm.getFieldValue("transactionType"))
                .withDescription(entityForm.getFieldValue("description"));
            ResponseWrapper<CreditBalanceDTO> result = creditClientService.deposit(request);
            if (result.isError()) {
              resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
            } else {
              resultHolder.setResult(new EntityOperationResult());
            }
            break;
          }
          case "subtractedTransactions": {
            // A subtraction reads the amount through the form's Money conversion in the credit's
            // currency.
            Money requestAmount = entityForm.getFieldValueAsMoney("amount", currencyCode);
            RequestProcess request = new RequestProcess(accountNumber, requestAmount)
                .withCause(entityForm.getFieldValue("cause"))
                .withCreditType(credit.getCreditType())
                .withTransactionType(entityForm.getFieldValue("transactionType"))
                .withDescription(entityForm.getFieldValue("description"));
            ResponseWrapper<CreditBalanceDTO> result = creditClientService.subtract(request);
            if (result.isError()) {
              resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
            } else {
              resultHolder.setResult(new EntityOperationResult());
            }
          }
        }
      }
      // HANDLED is returned whenever the parent credit loaded, even when the property name matched
      // no case and no result was set.
      return ExtensionResultStatusType.HANDLED;
    } else {
      // A failed parent lookup stores that error and falls through to NOT_HANDLED.
      resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
    }
    return ExtensionResultStatusType.NOT_HANDLED;
  }


}
