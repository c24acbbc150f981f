/*
 * Extends an entity detail form with a group of status buttons, for entities tied to StatusHistory
 * through getAssignableClass. After the form is built, postViewEntityForm adds a delete button,
 * toggles for the "active" and "approved" fields, and buttons that open dialogs listing past
 * status changes. Both flag fields are made read-only, so they change only through a dialog. That
 * dialog needs a title, calls the admin entity service to flip the flag, records a history entry
 * through entityHistoryManageService, then reloads the detail view with a flash message. The
 * history buttons appear only when that service counts at least one entry for the entity.
 */
package io.lanrara.admin.view.service.entity.extension;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.revision.data.StatusCreateForm;
import io.lanrara.admin.revision.data.StatusDTO;
import io.lanrara.admin.revision.data.StatusSearchForm;
import io.lanrara.admin.revision.domain.StatusHistory;
import io.lanrara.admin.revision.service.EntityHistoryManageService;
import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.admin.StatusHistoryEntityService;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupportView;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.EntitySupportedService;
import io.lanrara.common.presentation.component.button.ButtonAction;
import io.lanrara.common.presentation.component.button.FormButton;
import io.lanrara.common.presentation.component.button.GeneralButton;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.web.response.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = Integer.MAX_VALUE - 1)
public class StatusHistoryExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

  public static final String SHOW_LIST = "SHOW_LIST";
  public static final String CURRENT_STATUS = "CURRENT_STATUS";
  /**
   * Injected by bean name. It serves both the history counts in isShowList and the writes in
   * createStatusHistory.
   */
  @Resource(name = "rcmEntityHistoryManageService")
  protected EntityHistoryManageService entityHistoryManageService;

  @Override
  protected Class<?> getAssignableClass() {
    return StatusHistory.class;
  }

  /**
   * Changes the form held by resultHolder in place. Buttons are collected in statusButtons with
   * order 1 for delete, 100 for the toggles and 110 for the history lists. The method returns
   * HANDLED_CONTINUE on every path.
   */
  @Override
  public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata,
    EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
    EntityForm entityForm = resultHolder.getResult();
    List<GeneralButton> statusButtons = new ArrayList<>();
    // Delete is offered only on an editable form whose metadata lists the DELETE action.
    if (!entityForm.isReadOnly() && ArrayUtils.contains(entityMetadata.getEntityFormActionTypes(), FormActionType.DELETE)) {
      GeneralButton deleteButton = new GeneralButton().withText(MessageSourceHelper.getMessage("Entity_Delete_Button")).withOrder(1);
      deleteButton.withAction(new ButtonAction() {
        @Override
        public void process(EntitySupportedService adminEntityService, EntitySupported entitySupported, EntitySupportView view) {
          // The service passed in at click time is preferred. When it is null or not an
          // AdminEntityService, the service is looked up by the metadata class.
          AdminEntityService entityService;
          if (adminEntityService != null && adminEntityService instanceof AdminEntityService) {
            entityService = (AdminEntityService)adminEntityService;
          } else {
            entityService = AdminEntityServiceHelper.getService(metadataEntityClass);
          }
          // The id comes from the request that built the form, captured by the anonymous class,
          // not from entitySupported.
          openDeleteConfirmDialog(entityService, entitySupported, view, request.getId());
        }
      });
      statusButtons.add(deleteButton);
    }
    // The field is cast to BooleanField. When the form has no "active" field the cast yields null
    // and the whole active block is skipped.
    BooleanField active = (BooleanField)entityForm.getFields().get("active");
    // The read-only state is read once and reused by the approved block below.
    boolean readonly = entityForm.isReadOnly();
    if (!readonly && active != null) {
      // Locked so the flag changes only through the toggle dialog, which also writes a history
      // entry.
      entityForm.setReadOnly("active", Boolean.TRUE);
      SectionType sectionType = getSectionType(metadataEntityClass);
      // A null value counts as active. So null gives currentActive true, the label
      // "Entity_InActive_Button" and the class "text-danger", and clicking offers deactivation.
      boolean currentActive = BooleanUtils.toBooleanDefaultIfNull(active.getBooleanValue(), Boolean.TRUE);
      String statusButtonText = currentActive ? "Entity_InActive_Button" : "Entity_Active_Button";
      String cssClass = currentActive ? "text-danger" : null;
      GeneralButton activeButton = new GeneralButton().withText(MessageSourceHelper.getMessage(statusButtonText)).addCssClass(cssClass)
        .withOrder(100);
      activeButton.withAction(new ButtonAction() {
        @Override
        public void process(EntitySupportedService adminEntityService, EntitySupported entitySupported, EntitySupportView view) {
          // The view is cast to DetailView and the service to AdminEntityService with no fallback,
          // unlike the delete action.
          DetailView detailView = (DetailView)view;
          openStatusChangeForm(request.getId(), currentActive, (AdminEntityService)adminEntityService, sectionType, detailView);
        }
      });
      statusButtons.add(activeButton);
      // The history button needs both the metadata's active-history flag and a count above zero.
      // The count is queried each time the form is built.
      if (entityMetadata.isActiveHistory()) {
        boolean showList = isShowList(request.getId(), sectionType, StatusType.ACTIVE);
        if (showList) {
          GeneralButton activeHistoryButton = new GeneralButton().withText(MessageSourceHelper.getMessage("Entity_Active_List"))
            .withOrder(110);
          activeHistoryButton.withAction(new ButtonAction() {
            @Override
            public void process(EntitySupportedService entitySupportedService, EntitySupported entitySupported, EntitySupportView view) {
              Dialog dialog = new Dialog();
              dialog.setMinWidth("720px");

              VerticalLayout layout = new VerticalLayout();
              // Lists only ACTIVE changes for this section and entity id, newest first. The id is
              // the tiebreaker when two entries share a creation time.
              StatusSearchForm searchForm = new StatusSearchForm().withSectionType(sectionType)
                .withEntityId(String.valueOf(request.getId())).withStatusType(StatusType.ACTIVE)
                .withSort("created.createdAt desc", "id desc");
              ListGrid listGrid = new ListGrid(null, StatusHistoryEntityService.ENTITY_CLASS);
              listGrid.setSearchForm(searchForm);
              // Loads every row at once on a single page inside the dialog.
              listGrid.setLazyLoad(false);
              listGrid.setSinglePage(true);
              listGrid.initialize();
              layout.add(listGrid);
              dialog.add(layout);
              dialog.open();
            }
          });
          statusButtons.add(activeHistoryButton);
        }
      }
    }
    // Unlike the active block, this one also runs on a read-only form. There the field is still
    // locked and the history list is still offered; only the toggle button needs an editable form.
    BooleanField approved = (BooleanField)entityForm.getFields().get("approved");
    if (approved != null) {
      entityForm.setReadOnly("approved", Boolean.TRUE);
      SectionType sectionType = getSectionType(metadataEntityClass);
      if (!readonly) {
        // A null value counts as approved. So null gives "Entity_Reject_Button" in "text-danger",
        // and clicking offers rejection.
        boolean currentApproved = BooleanUtils.toBooleanDefaultIfNull(approved.getBooleanValue(), Boolean.TRUE);
        String statusButtonText = currentApproved ? "Entity_Reject_Button" : "Entity_Approve_Button";
        String cssClass = currentApproved ? "text-danger" : null;
        GeneralButton approveButton = new GeneralButton().withText(MessageSourceHelper.getMessage(statusButtonText)).addCssClass(cssClass)
          .withOrder(100);
        approveButton.withAction(new ButtonAction() {
          @Override
          public void process(EntitySupportedService adminEntityService, EntitySupported entitySupported, EntitySupportView view) {
            DetailView detailView = (DetailView)view;
            openApprovedChangeForm(request.getId(), currentApproved, (AdminEntityService)adminEntityService, sectionType, detailView);
          }
        });
        statusButtons.add(approveButton);
      }
      // The approved history list is not gated by any metadata flag, only by the count of APPROVED
      // entries.
      boolean showList = isShowList(request.getId(), sectionType, StatusType.APPROVED);
      if (showList) {
        GeneralButton approvedHistoryButton = new GeneralButton().withText(MessageSourceHelper.getMessage("Entity_Approved_List"))
          .withOrder(110);
        approvedHistoryButton.withAction(new ButtonAction() {
          @Override
          public void process(EntitySupportedService entitySupportedService, EntitySupported entitySupported, EntitySupportView view) {
            Dialog dialog = new Dialog();
            dialog.setMinWidth("720px");

            VerticalLayout layout = new VerticalLayout();
            // Same dialog as the active history list, but filtered to APPROVED entries.
            StatusSearchForm searchForm = new StatusSearchForm().withSectionType(sectionType)
              .withEntityId(String.valueOf(request.getId())).withStatusType(StatusType.APPROVED)
              .withSort("created.createdAt desc", "id desc");
            ListGrid listGrid = new ListGrid(null, StatusHistoryEntityService.ENTITY_CLASS);
            listGrid.setSearchForm(searchForm);
            listGrid.setLazyLoad(false);
            listGrid.setSinglePage(true);
            listGrid.initialize();
            layout.add(listGrid);
            dialog.add(layout);
            dialog.open();
          }
        });
        statusButtons.add(approvedHistoryButton);
      }
    }
    // Skips the STATUS group entirely when no button qualifies.
    if (CollectionUtils.isNotEmpty(statusButtons)) {
      // The array is typed FormButton, so each GeneralButton is stored as a FormButton.
      entityForm.addButton(FormActionType.STATUS, statusButtons.toArray(FormButton[]::new));
    }
    return ExtensionResultStatusType.HANDLED_CONTINUE;
  }

  /**
   * Does nothing unless the target is an EntityForm shown in a DetailView. On confirmation it
   * removes the single entity by id and reports the outcome on the dialog's progress button: red
   * with the error on failure, green on success.
   */
  private void openDeleteConfirmDialog(AdminEntityService adminEntityService, EntitySupported entitySupported, EntitySupportView view,
    Object id) {
    if (entitySupported instanceof EntityForm && view instanceof DetailView) {
      DetailView detailView = (DetailView)view;
      ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.DANGER, MessageSourceHelper.getMessage("Confirm_Delete_Title"),
        MessageSourceHelper.getMessage("Confirm_Delete_Description"), (dialog, progressButton, cause) -> {
        // The id is turned into a String and removed as a one-element list; a null id becomes
        // "null".
        EntityOperationResult result = adminEntityService.removeEntityProcess(null, List.of(String.valueOf(id)));
        if (result.isError()) {
          dialog.setModalText(MessageSourceHelper.getMessage("Entity_Delete_Failed"), result.getError().getMessage());
          progressButton.getClassList().remove("btn-outline-primary");
          progressButton.getClassList().remove("btn-active-primary");
          progressButton.getClassList().add("btn-danger");
          progressButton.setText("Failed to remove entity");
        } else {
          dialog.setModalText(MessageSourceHelper.getMessage("Entity_Delete_Success"), null);
          progressButton.getClassList().remove("btn-outline-primary");
          progressButton.getClassList().remove("btn-active-primary");
          progressButton.getClassList().add("btn-success");
          progressButton.setText("Removed successfully");
          // This listener is added only on success. A further click on the green button closes the
          // dialog, clears the view's list grid and navigates to the list.
          progressButton.addEventListener("click", (DomEventListener & Serializable)ee -> {
            dialog.closeDialog();
            detailView.setListGrid(null);
            detailView.navigateListGrid();
          });
        }
      }).withCloseOnOutsideClick(true);
      confirmDialog.createDialog().open();
    }
  }

  /**
   * Returns true only when the count call succeeds and returns more than zero; an error response
   * gives false.
   */
  private boolean isShowList(Object id, SectionType sectionType, StatusType statusType) {
    ResponseData<Long> response = entityHistoryManageService.getStatusCount(sectionType, statusType, String.valueOf(id));
    boolean showList = false;
    if (!response.isError()) {
      Long count = response.getData();
      showList = count > 0;
    }
    return showList;
  }

  /**
   * Builds the activate or deactivate dialog from a template and the title and description fields
   * of StatusDTO. Submitting hides the alert, disables the button, checks the title and calls
   * changeActiveStatus with the opposite of currentStatus. On success it records history, closes
   * the dialog and reloads the view with a flash message. On any failure it shows the alert and
   * enables the button again.
   */
  private void openStatusChangeForm(Object id, boolean currentStatus, AdminEntityService adminEntityService, SectionType sectionType,
    DetailView detailView) {
    Dialog dialog = new Dialog();
    VerticalLayout layout = new VerticalLayout();
    layout.setSizeFull();
    EntityMetadata activeMetadata = EntityMetadataAnalyzer.analyze(StatusDTO.class);
    EntityForm activeForm = activeMetadata.getEntityForm();
    // Both fields are forced editable whatever the StatusDTO metadata says.
    Component titleField = FormHelper.createFormField(((Field)activeForm.getFields().get("title")).withReadOnly(Boolean.FALSE));
    Component descriptionField = FormHelper.createFormField(
      ((Field)activeForm.getFields().get("description")).withReadOnly(Boolean.FALSE));
    TemplateResourceParser parser = new TemplateResourceParser("templates/module/status/form.htm");
    parser.appendChild("field_title", titleField.getElement());
    parser.appendChild("field_description", descriptionField.getElement());
    // Both the cancel button and the close button close the dialog without saving.
    parser.addClickEventListeners((DomEventListener & Serializable)e -> dialog.close(), "button_cancel", "form_close_button");
    Element buttonSubmit = parser.getElementByTemplateId("button_submit");
    // When the entity is now active, the dialog offers deactivation with a btn-danger submit;
    // otherwise it offers activation with btn-primary.
    if (currentStatus) {
      parser.setText("modal_description", MessageSourceHelper.getMessage("message.description.status.change.deactive"));
      buttonSubmit.setText(MessageSourceHelper.getMessage("Entity_Status_Change_Deactive"));
      buttonSubmit.getClassList().add("btn-danger");
    } else {
      parser.setText("modal_description", MessageSourceHelper.getMessage("message.description.status.change.active"));
      buttonSubmit.setText(MessageSourceHelper.getMessage("Entity_Status_Change_Active"));
      buttonSubmit.getClassList().add("btn-primary");
    }
    // The alert is a Div from the template, hidden at the start of each submit and shown again for
    // each error.
    Div alertDiv = (Div)parser.getComponentByTemplateId("alert-warning");
    parser.getElementByTemplateId("alert-warning-title");
    Element alertDescription = parser.getElementByTemplateId("alert-warning-description");
    Element submitButton = parser.getElementByTemplateId("button_submit");
    submitButton.addEventListener("click", (DomEventListener & Serializable)e -> {
      ComponentHelper.hide(alertDiv);
      // Disabled while the submit runs, so repeated clicks do not send the change twice.
      submitButton.setEnabled(false);
      String title = FormHelper.getValue(titleField);
      String description = FormHelper.getValue(descriptionField);
      // Only null or empty titles are rejected. A title of "  " passes because isEmpty does not
      // trim, and the description may be empty.
      if (StringUtils.isEmpty(title)) {
        ComponentHelper.show(alertDiv);
        String error = "error.message.status.title.required";
        alertDescription.setText(MessageSourceHelper.getMessage(error));
        submitButton.setEnabled(true);
      } else {
        String entityId = String.valueOf(id);
        // Sends the new value: when currentStatus is true, false is sent and the entity is
        // deactivated.
        EntityOperationResult result = adminEntityService.changeActiveStatus(entityId, !currentStatus);
        if (!result.isError()) {
          // History is written only after the status change succeeds. createStatusHistory catches
          // its own exceptions, so the dialog still closes and the view reloads even if the write
          // fails.
          createStatusHistory(sectionType, StatusType.ACTIVE, currentStatus, title, description, entityId);
          String headerFlashMessage;
          // The flash key follows the old state: true gives "message.deactivated", false gives
          // "message.activated".
          if (currentStatus) {
            headerFlashMessage = "message.deactivated";
          } else {
            headerFlashMessage = "message.activated";
          }
          dialog.close();
          detailView.reloadWithHeaderFlash(headerFlashMessage);
        } else {
          ComponentHelper.show(alertDiv);
          String error = result.getError().getMessage();
          // The error message from the result is used as a message key and resolved through
          // MessageSourceHelper.
          alertDescription.setText(MessageSourceHelper.getMessage(error));
          // Re-enabled after a service error, so the user can retry.
          submitButton.setEnabled(true);
        }
      }
    });
    layout.add(parser.getComponent());
    dialog.add(layout);
    dialog.setResizable(true);
    dialog.setWidth("600px");
    // Only cancel, close or a successful submit close this dialog.
    dialog.setCloseOnOutsideClick(false);
    dialog.open();
  }

  /**
   * Same flow as openStatusChangeForm, but it calls changeApprovedStatus, records an APPROVED
   * entry and uses reject and approve wording and flash keys.
   */
  private void openApprovedChangeForm(Object id, boolean currentStatus, AdminEntityService adminEntityService, SectionType sectionType,
    DetailView detailView) {
    Dialog dialog = new Dialog();
    VerticalLayout layout = new VerticalLayout();
    layout.setSizeFull();
    EntityMetadata activeMetadata = EntityMetadataAnalyzer.analyze(StatusDTO.class);
    EntityForm activeForm = activeMetadata.getEntityForm();
    Component titleField = FormHelper.createFormField(((Field)activeForm.getFields().get("title")).withReadOnly(Boolean.FALSE));
    Component descriptionField = FormHelper.createFormField(
      ((Field)activeForm.getFields().get("description")).withReadOnly(Boolean.FALSE));
    TemplateResourceParser parser = new TemplateResourceParser("templates/module/status/form.htm");
    parser.appendChild("field_title", titleField.getElement());
    parser.appendChild("field_description", descriptionField.getElement());
    parser.addClickEventListeners((DomEventListener & Serializable)e -> dialog.close(), "button_cancel", "form_close_button");
    Element buttonSubmit = parser.getElementByTemplateId("button_submit");
    // When the entity is now approved, the dialog offers rejection with btn-danger; otherwise it
    // offers approval with btn-primary.
    if (currentStatus) {
      parser.setText("modal_description", MessageSourceHelper.getMessage("message.description.status.change.reject"));
      buttonSubmit.setText(MessageSourceHelper.getMessage("Entity_Status_Change_Reject"));
      buttonSubmit.getClassList().add("btn-danger");
    } else {
      parser.setText("modal_description", MessageSourceHelper.getMessage("message.description.status.change.approve"));
      buttonSubmit.setText(MessageSourceHelper.getMessage("Entity_Status_Change_Approve"));
      buttonSubmit.getClassList().add("btn-primary");
    }
    Div alertDiv = (Div)parser.getComponentByTemplateId("alert-warning");
    parser.getElementByTemplateId("alert-warning-title");
    Element alertDescription = parser.getElementByTemplateId("alert-warning-description");
    Element submitButton = parser.getElementByTemplateId("button_submit");
    submitButton.addEventListener("click", (DomEventListener & Serializable)e -> {
      ComponentHelper.hide(alertDiv);
      submitButton.setEnabled(false);
      String title = FormHelper.getValue(titleField);
      String description = FormHelper.getValue(descriptionField);
      if (StringUtils.isEmpty(title)) {
        ComponentHelper.show(alertDiv);
        String error = "error.message.status.title.required";
        alertDescription.setText(MessageSourceHelper.getMessage(error));
        submitButton.setEnabled(true);
      } else {
        String entityId = String.valueOf(id);
        // With currentStatus true, false is sent and the entity is rejected.
        EntityOperationResult result = adminEntityService.changeApprovedStatus(entityId, !currentStatus);
        if (!result.isError()) {
          createStatusHistory(sectionType, StatusType.APPROVED, currentStatus, title, description, entityId);
          String headerFlashMessage;
          // True gives "message.rejected", false gives "message.approved".
          if (currentStatus) {
            headerFlashMessage = "message.rejected";
          } else {
            headerFlashMessage = "message.approved";
          }
          dialog.close();
          detailView.reloadWithHeaderFlash(headerFlashMessage);
        } else {
          ComponentHelper.show(alertDiv);
          String error = result.getError().getMessage();
          alertDescription.setText(MessageSourceHelper.getMessage(error));
          submitButton.setEnabled(true);
        }
      }
    });
    layout.add(parser.getComponent());
    dialog.add(layout);
    dialog.setResizable(true);
    dialog.setWidth("600px");
    dialog.setCloseOnOutsideClick(false);
    dialog.open();
  }

  /**
   * Records one status change, tagged with the tenant alias from the current web request and the
   * current user's id. Any exception while building or saving the record is caught and printed,
   * and the caller carries on.
   */
  private void createStatusHistory(SectionType sectionType, StatusType statusType, boolean currentStatus, String title,
    String description, String entityId) {
    try {
      // Stores the new value, not the old one: currentStatus true is saved as false.
      StatusCreateForm createForm = new StatusCreateForm(TenantHelper.getTenantAliasFromWebRequestContext(), sectionType, statusType,
        entityId, !currentStatus, UserServiceHelper.getCurrentUserData().getId(), title, description);
      entityHistoryManageService.createStatus(createForm);
    } catch (Exception ee) {
      ee.printStackTrace();
    }
  }

  /**
   * The section type comes from the admin entity service of the metadata class. It is resolved
   * each time a form is built or a history list is set up.
   */
  protected SectionType getSectionType(Class<?> metadataEntityClass) {
    SectionType sectionType = getAdminEntityService(metadataEntityClass).getSectionType();
    return sectionType;
  }

  /**
   * Looks the service up through AdminEntityServiceHelper. getSectionType goes through here, while
   * the delete action's fallback calls the helper directly.
   */
  protected AdminEntityService getAdminEntityService(Class<?> metadataEntityClass) {
    return AdminEntityServiceHelper.getService(metadataEntityClass);
  }

}
