/*
 * Adds status controls to the admin detail form of an entity: a delete button, activate/deactivate
 * and approve/reject buttons, and buttons that list past status changes, all placed in the form's
 * STATUS button group. postViewEntityForm runs on the built form, reads its "active" and
 * "approved" boolean fields, locks them read-only, and attaches buttons whose actions open Vaadin
 * dialogs. The change dialogs check that a title was entered and ask the admin entity service to
 * flip the flag. On success they write a status record through entityHistoryManageService and
 * reload the detail view with a flash message. History buttons appear only when that service
 * reports a count above zero for the entity's section, id and status type.
 */
package io.lanrara.admin.view.service.entity.extension;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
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
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.web.response.ResponseData;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(
    manager = "rcmAdminEntityServiceExtensionManager",
    priority = 2147483646
)
public class StatusHistoryExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

  public static final String SHOW_LIST = "SHOW_LIST";
  public static final String CURRENT_STATUS = "CURRENT_STATUS";

  /**
   * Serves both reads (status counts) and writes (new status records), always keyed by section
   * type, status type and the entity id as a string.
   */
  @Resource(name = "rcmEntityHistoryManageService")
  protected EntityHistoryManageService entityHistoryManageService;

  @Override
  protected Class<?> getAssignableClass() {
    return StatusHistory.class;
  }

  /**
   * Collects every button into statusButtons and adds them as one STATUS group at the end, so the
   * delete, status and history buttons share one group ordered by their withOrder values (1, 100,
   * 110). The form is changed in place through resultHolder's result.
   */
  @Override
  public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass,
      EntityMetadata entityMetadata,
      EntityRequest request,
      ExtensionResultHolder<EntityForm> resultHolder) {
    EntityForm entityForm = resultHolder.getResult();
    List<GeneralButton> statusButtons = new ArrayList<>();
    // Delete is offered only when the form is editable and the entity metadata lists DELETE among
    // its form actions.
    if (!entityForm.isReadOnly() && ArrayUtils.contains(entityMetadata.getEntityFormActionTypes(), FormActionType.DELETE)) {
      GeneralButton deleteButton = new GeneralButton()
          .withText(MessageSourceHelper.getMessage("Entity_Delete_Button"))
          .withCssClass("text-danger")
          .withOrder(1)
          .withAction(new ButtonAction() {
      @Override
      public void process(EntitySupportedService adminEntityService,
          EntitySupported supported, EntitySupportView view) {
        AdminEntityService entityService;
        // The instanceof test is already false for null, so a null or non-admin service falls
        // through to a lookup by the metadata class.
        if (adminEntityService != null && adminEntityService instanceof AdminEntityService) {
          entityService = (AdminEntityService) adminEntityService;
        } else {
          entityService = AdminEntityServiceHelper.getService(metadataEntityClass);
        }
        // request.getId() is read from the enclosing call when the button is clicked, so the
        // dialog deletes the entity this form was built for.
        openDeleteConfirmDialog(entityService, supported, view, request.getId());
      }
    });
      statusButtons.add(deleteButton);
    }

    //status 정보가 조회되어 있으면 버튼추가 (read only 인 경우엔 추가하지 않음)
    BooleanField active = (BooleanField) entityForm.getFields().get("active");
    boolean readonly = entityForm.isReadOnly();
    if (!readonly && active != null) {
      // Locking the field leaves the status dialog as the way this flag changes, and that path
      // also writes a history record.
      entityForm.setReadOnly("active", true);
      SectionType sectionType = getSectionType(metadataEntityClass);
      if (!readonly) {
        // A null flag counts as active, so an entity with no stored value shows the deactivate
        // button in the danger style.
        boolean currentActive = BooleanUtils.toBooleanDefaultIfNull(active.getBooleanValue(), true);
        String statusButtonText = currentActive ? "Entity_InActive_Button" : "Entity_Active_Button";
        String cssClass = currentActive ? "text-danger" : null;
        GeneralButton activeButton = new GeneralButton()
            .withText(MessageSourceHelper.getMessage(statusButtonText)).addCssClass(cssClass)
            .withOrder(100)
            .withAction(new ButtonAction() {
              @Override
              public void process(EntitySupportedService adminEntityService,
                  EntitySupported supported, EntitySupportView view) {
                // The action assumes a DetailView and an AdminEntityService; any other view or
                // service type makes these casts throw.
                DetailView detailView = (DetailView) view;
                openStatusChangeForm(request.getId(), currentActive, (AdminEntityService) adminEntityService,
                    sectionType, detailView);
              }
            });
        statusButtons.add(activeButton);
      }
      // The active-history button needs both the metadata flag and at least one stored ACTIVE
      // record. The count is read once, when the form is built.
      if (entityMetadata.isActiveHistory()) {
        boolean showList = isShowList(request.getId(), sectionType, StatusType.ACTIVE);
        if (showList) {
          GeneralButton activeHistoryButton = new GeneralButton().withText(MessageSourceHelper.getMessage("Entity_Active_List"))
              .withOrder(110)
              .withAction(new ButtonAction() {
                @Override
                public void process(EntitySupportedService entitySupportedService, EntitySupported supported,
                    EntitySupportView view) {
                  Dialog dialog = new Dialog();
                  dialog.setMinWidth("720px");
                  VerticalLayout layout = new VerticalLayout();
                  // Limits the grid to ACTIVE records of this section and entity, newest first by
                  // creation time.
                  StatusSearchForm searchForm = new StatusSearchForm()
                      .withSectionType(sectionType)
                      .withEntityId(String.valueOf(request.getId()))
                      .withStatusType(StatusType.ACTIVE)
                      .withSort("created.createdAt desc");
                  ListGrid listGrid = new ListGrid(null, StatusHistoryEntityService.ENTITY_CLASS);
                  listGrid.setSearchForm(searchForm);
                  // Loads all matching rows eagerly onto one page inside the dialog, with no
                  // paging controls.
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
    // Unlike the active block, this one locks the field and checks history even on a read-only
    // form, and its history button does not depend on isActiveHistory. The readonly value comes
    // from the check above.
    BooleanField approved = (BooleanField) entityForm.getFields().get("approved");
    if (approved != null) {
      entityForm.setReadOnly("approved", true);
      SectionType sectionType = getSectionType(metadataEntityClass);
      if (!readonly) {
        // A null approval flag counts as approved, so such an entity shows the reject button.
        boolean currentApproved = BooleanUtils.toBooleanDefaultIfNull(approved.getBooleanValue(), true);
        String statusButtonText = currentApproved ? "Entity_Reject_Button" : "Entity_Approve_Button";
        String cssClass = currentApproved ? "text-danger" : null;
        GeneralButton approveButton = new GeneralButton().withText(MessageSourceHelper.getMessage(statusButtonText)).addCssClass(cssClass)
            .withOrder(100)
            .withAction(new ButtonAction() {
              @Override
              public void process(EntitySupportedService adminEntityService,
                  EntitySupported supported, EntitySupportView view) {
                DetailView detailView = (DetailView) view;
                openApprovedChangeForm(request.getId(), currentApproved, (AdminEntityService) adminEntityService, sectionType, detailView);
              }
            });
        statusButtons.add(approveButton);
      }
      // Asks for the APPROVED count of this entity; a service error hides the button rather than
      // failing the form.
      boolean showList = isShowList(request.getId(), sectionType, StatusType.APPROVED);
      if (showList) {
        GeneralButton approvedHistoryButton = new GeneralButton().withText(MessageSourceHelper.getMessage("Entity_Approved_List"))
            .withOrder(110)
            .withAction(new ButtonAction() {
          @Override
          public void process(EntitySupportedService entitySupportedService, EntitySupported supported,
                              EntitySupportView view) {
            Dialog dialog = new Dialog();
            dialog.setMinWidth("720px");
            VerticalLayout layout = new VerticalLayout();
            // Same grid set-up as the active history dialog, but filtered to APPROVED records.
            StatusSearchForm searchForm = new StatusSearchForm()
                .withSectionType(sectionType)
                .withEntityId(String.valueOf(request.getId()))
                .withStatusType(StatusType.APPROVED)
                .withSort("created.createdAt desc");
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
    // An empty list adds no STATUS group, so a read-only form with no history gets no extra
    // buttons.
    if (CollectionUtils.isNotEmpty(statusButtons)) {
      entityForm.addButton(FormActionType.STATUS, statusButtons.toArray(FormButton[]::new));
    }
    // Returns HANDLED_CONTINUE, so other handlers for this manager keep running after this one.
    return ExtensionResultStatusType.HANDLED_CONTINUE;
  }

  /**
   * Does nothing unless the caller passes an EntityForm and a DetailView. Otherwise it opens a
   * danger-styled confirmation whose callback removes this single entity by its string id.
   */
  private void openDeleteConfirmDialog(AdminEntityService adminEntityService, EntitySupported entitySupported,
      EntitySupportView view, Object id) {
    if (entitySupported instanceof EntityForm && view instanceof DetailView) {
      DetailView detailView = (DetailView) view;
      ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.DANGER,
          MessageSourceHelper.getMessage("Confirm_Delete_Title"),
          MessageSourceHelper.getMessage("Confirm_Delete_Description"),
          (dialog, progressButton, cause) -> {
        // The id is wrapped in a one-element list; a null first argument is passed as given.
        EntityOperationResult result = adminEntityService.removeEntityProcess(null, List.of(String.valueOf(id)));
        if (result.isError()) {
          // On failure the dialog shows the error text and the progress button turns red; no
          // navigation happens.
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
          // After a successful delete, the same progress button becomes the close control.
          // Clicking it closes the dialog and returns to the list grid, since the entity is gone.
          progressButton.addEventListener("click", ee -> {
            dialog.closeDialog();
            detailView.navigateListGrid();
          });
        }
      }).withCloseOnOutsideClick(true);
      confirmDialog.createDialog().open();
    }
  }

  /**
   * Returns true only when the history service answers without error and the count is above zero;
   * a count of 0 or an error response both give false.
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
   * Builds a dialog from the status HTML template, adds title and description inputs made from the
   * StatusDTO form metadata, and wires a submit handler. The handler sets the active flag to the
   * opposite of currentStatus and records the change.
   */
  private void openStatusChangeForm(Object id, boolean currentStatus,
      AdminEntityService adminEntityService, SectionType sectionType, DetailView detailView) {
    Dialog dialog = new Dialog();
    VerticalLayout layout = new VerticalLayout();
    layout.setSizeFull();

    EntityMetadata activeMetadata = EntityMetadataAnalyzer.analyze(StatusDTO.class);
    EntityForm activeForm = activeMetadata.getEntityForm();
    // Both inputs are forced editable, whatever the StatusDTO metadata sets as read-only.
    Component titleField = FormHelper.createFormField(
        activeForm.getFields().get("title").withReadOnly(false));
    Component descriptionField = FormHelper.createFormField(
        activeForm.getFields().get("description").withReadOnly(false));

    TemplateResourceParser parser = new TemplateResourceParser("templates/module/status/form.htm");
    parser.appendChild("field_title", titleField.getElement());
    parser.appendChild("field_description", descriptionField.getElement());

    // Both the cancel button and the close icon only close the dialog, without changing anything.
    parser.addClickEventListeners(e -> dialog.close(), "button_cancel", "form_close_button");
    Element buttonSubmit = parser.getElementByTemplateId("button_submit");
    // For an active entity (true) the text and the red button describe deactivation; for an
    // inactive one, activation in the primary style.
    if (currentStatus) {
      parser.setText("modal_description", MessageSourceHelper.getMessage("message.description.status.change.deactive"));
      buttonSubmit.setText(MessageSourceHelper.getMessage("Entity_Status_Change_Deactive"));
      buttonSubmit.getClassList().add("btn-danger");
    } else {
      parser.setText("modal_description", MessageSourceHelper.getMessage("message.description.status.change.active"));
      buttonSubmit.setText(MessageSourceHelper.getMessage("Entity_Status_Change_Active"));
      buttonSubmit.getClassList().add("btn-primary");
    }

    Div alertDiv = (Div) parser.getComponentByTemplateId("alert-warning");
    parser.getElementByTemplateId("alert-warning-title");
    Element alertDescription = parser.getElementByTemplateId("alert-warning-description");

    Element submitButton = parser.getElementByTemplateId("button_submit");
    // Each click first hides any earlier alert and disables the button, so repeat clicks are
    // blocked while the request runs. Every error path below enables it again.
    submitButton.addEventListener("click", e -> {
      ComponentHelper.hide(alertDiv);
      submitButton.setEnabled(false);
      String title = FormHelper.getValue(titleField);
      String description = FormHelper.getValue(descriptionField);
      // An empty title stops the change before any service call and shows the required-title
      // message in the alert.
      if (StringUtils.isEmpty(title)) {
        ComponentHelper.show(alertDiv);
        String error = "error.message.status.title.required";
        alertDescription.setText(MessageSourceHelper.getMessage(error));
        submitButton.setEnabled(true);
      } else {
        String entityId = String.valueOf(id);
        // Sends the negated value: with currentStatus true the entity is set to false
        // (deactivated), and with false it is set to true.
        EntityOperationResult result = adminEntityService.changeActiveStatus(entityId, !currentStatus);
        if (!result.isError()) {
          // History is written only after the flag change succeeds. createStatusHistory swallows
          // its own exceptions, so a failed record still closes the dialog and reloads the view.
          createStatusHistory(sectionType, StatusType.ACTIVE, currentStatus, title, description, entityId);
          String headerFlashMessage;
          if (currentStatus) {
            headerFlashMessage = "message.deactivated";
          } else {
            headerFlashMessage = "message.activated";
          }
          dialog.close();
          // Reloads the detail view so the locked field and the button labels show the new status,
          // headed by the activated or deactivated flash message.
          detailView.reloadWithHeaderFlash(headerFlashMessage);
        } else {
          ComponentHelper.show(alertDiv);
          String error = result.getError().getMessage();
          // The service's error text is used as a message key and looked up through
          // MessageSourceHelper before display.
          alertDescription.setText(MessageSourceHelper.getMessage(error));
          submitButton.setEnabled(true);
        }
      }
    });
    layout.add((Component) parser.getComponent());

    dialog.add(layout);
    dialog.setResizable(true);
    dialog.setWidth("600px");
    // Outside clicks do not close the dialog, so typed input is not lost by a stray click.
    dialog.setCloseOnOutsideClick(false);
    dialog.open();
  }

  /**
   * Same flow as the active change dialog, but it calls changeApprovedStatus and records the
   * change under StatusType.APPROVED.
   */
  private void openApprovedChangeForm(Object id, boolean currentStatus,
                                      AdminEntityService adminEntityService, SectionType sectionType, DetailView detailView) {
    Dialog dialog = new Dialog();
    VerticalLayout layout = new VerticalLayout();
    layout.setSizeFull();

    EntityMetadata activeMetadata = EntityMetadataAnalyzer.analyze(StatusDTO.class);
    EntityForm activeForm = activeMetadata.getEntityForm();
    Component titleField = FormHelper.createFormField(
        activeForm.getFields().get("title").withReadOnly(false));
    Component descriptionField = FormHelper.createFormField(
        activeForm.getFields().get("description").withReadOnly(false));

    TemplateResourceParser parser = new TemplateResourceParser("templates/module/status/form.htm");
    parser.appendChild("field_title", titleField.getElement());
    parser.appendChild("field_description", descriptionField.getElement());

    parser.addClickEventListeners(e -> dialog.close(), "button_cancel", "form_close_button");
    Element buttonSubmit = parser.getElementByTemplateId("button_submit");
    // For an approved entity (true) the dialog offers rejection in red; otherwise it offers
    // approval in the primary style.
    if (currentStatus) {
      parser.setText("modal_description", MessageSourceHelper.getMessage("message.description.status.change.reject"));
      buttonSubmit.setText(MessageSourceHelper.getMessage("Entity_Status_Change_Reject"));
      buttonSubmit.getClassList().add("btn-danger");
    } else {
      parser.setText("modal_description", MessageSourceHelper.getMessage("message.description.status.change.approve"));
      buttonSubmit.setText(MessageSourceHelper.getMessage("Entity_Status_Change_Approve"));
      buttonSubmit.getClassList().add("btn-primary");
    }

    Div alertDiv = (Div) parser.getComponentByTemplateId("alert-warning");
    parser.getElementByTemplateId("alert-warning-title");
    Element alertDescription = parser.getElementByTemplateId("alert-warning-description");

    Element submitButton = parser.getElementByTemplateId("button_submit");
    submitButton.addEventListener("click", e -> {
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
        // Sets the approval flag to the opposite of currentStatus, e.g. true becomes false, which
        // is a rejection.
        EntityOperationResult result = adminEntityService.changeApprovedStatus(entityId, !currentStatus);
        if (!result.isError()) {
          // Runs only after the approval change succeeded; a failure here is printed, not reported
          // to the user.
          createStatusHistory(sectionType, StatusType.APPROVED, currentStatus,
              title, description, entityId);
          String headerFlashMessage;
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
    layout.add((Component) parser.getComponent());

    dialog.add(layout);
    dialog.setResizable(true);
    dialog.setWidth("600px");
    dialog.setCloseOnOutsideClick(false);
    dialog.open();
  }

  /**
   * Stores the new value, !currentStatus, together with the tenant alias from the current web
   * request, the current user's id, the title and the description. Deactivating (currentStatus
   * true) records false.
   */
  private void createStatusHistory(SectionType sectionType, StatusType statusType,
      boolean currentStatus, String title, String description, String entityId) {
    try {
      StatusCreateForm createForm = new StatusCreateForm(TenantHelper.getTenantAliasFromWebRequestContext(),
          sectionType, statusType, entityId, !currentStatus, UserServiceHelper.getCurrentUserData().getId(),
          title, description);
      entityHistoryManageService.createStatus(createForm);
    } catch (Exception ee) {
      ee.printStackTrace();
    }
  }

  /**
   * The section comes from the admin entity service for the metadata class. It scopes every
   * history count, list and record this handler makes for that entity.
   */
  protected SectionType getSectionType(Class<?> metadataEntityClass) {
    SectionType sectionType = getAdminEntityService(metadataEntityClass).getSectionType();
    return sectionType;
  }

  /**
   * Looks the service up by metadata class through AdminEntityServiceHelper on every call.
   * getSectionType and, because it is protected, subclasses go through this method.
   */
  protected AdminEntityService getAdminEntityService(Class<?> metadataEntityClass) {
    return AdminEntityServiceHelper.getService(metadataEntityClass);
  }
}
