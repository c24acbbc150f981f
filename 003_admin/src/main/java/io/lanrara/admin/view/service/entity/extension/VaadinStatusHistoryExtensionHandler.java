/*
 * Adds status controls to an entity detail form after it is built: a delete button with a confirm
 * dialog, an activate/deactivate button, an approve/reject button, and buttons that open the
 * active or approved history. postViewEntityForm reads the form's "active" and "approved" boolean
 * fields, locks them, and attaches buttons whose actions open dialogs. A status dialog first flips
 * the flag through AdminEntityService, then records a history row through
 * EntityHistoryManageService, then reloads the DetailView. The history buttons appear only when
 * isShowList finds at least one stored row for the entity's section type and status type.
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
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.web.response.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.Ordered;

/**
 * Registered on the admin entity service extension manager with a priority one below
 * Ordered.LOWEST_PRECEDENCE.
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = Ordered.LOWEST_PRECEDENCE - 1)
public class VaadinStatusHistoryExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    public static final String SHOW_LIST = "SHOW_LIST";
    public static final String CURRENT_STATUS = "CURRENT_STATUS";

    /**
     * Shared by isShowList, which counts history rows, and createStatusHistory, which writes them.
     */
    protected final EntityHistoryManageService entityHistoryManageService;

    public VaadinStatusHistoryExtensionHandler(
            @Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager,
            @Qualifier("rcmEntityHistoryManageService") EntityHistoryManageService entityHistoryManageService) {
        this.entityHistoryManageService = entityHistoryManageService;
    }

    /**
     * Reports StatusHistory as this handler's assignable class to the base handler.
     */
    @Override
    protected Class<?> getAssignableClass() {
        return StatusHistory.class;
    }

    /**
     * Builds one list of status buttons in three independent steps (delete, active, approved) and
     * attaches them to the form together. Delete gets order 1, a status change button gets 100 and
     * a history button gets 110. Returns HANDLED_CONTINUE on every path.
     */
    @Override
    public ExtensionResultStatusType postViewEntityForm(final Class<?> metadataEntityClass, EntityMetadata entityMetadata, final EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {

        EntityForm entityForm = resultHolder.getResult();
        List<GeneralButton> statusButtons = new ArrayList<>();

        // Delete
        if (!entityForm.isReadOnly() && ArrayUtils.contains(entityMetadata.getEntityFormActionTypes(), FormActionType.DELETE)) {
            // The delete button is offered only when the form is editable and the metadata lists
            // DELETE among its form actions.
            GeneralButton deleteButton = new GeneralButton().withText(MessageSourceHelper.getMessage("Entity_Delete_Button")).withOrder(1).withAction(new ButtonAction() {
                @Override
                public void process(EntitySupportedService adminEntityService, EntitySupported supported, EntitySupportView view) {
                    AdminEntityService entityService;
                    // Uses the service passed to the action when it is an AdminEntityService;
                    // anything else, null included, falls back to the service looked up by the
                    // metadata class.
                    if (adminEntityService != null && adminEntityService instanceof AdminEntityService) {
                        entityService = (AdminEntityService)adminEntityService;
                    } else {
                        entityService = AdminEntityServiceHelper.getService(metadataEntityClass);
                    }
                    // The id comes from the request that built the form, not from the form's
                    // current state.
                    openDeleteConfirmForm(entityService, supported, view, request.getId());
                }
            });
            statusButtons.add(deleteButton);
        }

        // Active
        BooleanField active = (BooleanField) entityForm.getFields().get("active");
        // Read once, before "active" is locked, and reused by the approval step below.
        boolean readonly = entityForm.isReadOnly();

        if (!readonly && active != null) {
            // Locking the field means the flag can change only through the status dialog, which
            // also writes a history row.
            entityForm.setReadOnly("active", true);

            SectionType sectionType = getSectionType(metadataEntityClass);

            // A null value counts as active. For example, an entity with no stored flag gets the
            // red "Entity_InActive_Button", and clicking it deactivates.
            boolean currentActive = BooleanUtils.toBooleanDefaultIfNull(active.getBooleanValue(), true);

            String statusButtonText = currentActive ? "Entity_InActive_Button" : "Entity_Active_Button";
            String cssClass = currentActive ? "text-danger" : null;

            GeneralButton activeButton = new GeneralButton().withText(MessageSourceHelper.getMessage(statusButtonText)).addCssClass(cssClass).withOrder(100)
                    .withAction(new ButtonAction() {
                        @Override
                        public void process(EntitySupportedService adminEntityService, EntitySupported supported, EntitySupportView view) {
                            // The action assumes it runs inside a DetailView; any other view fails
                            // the cast.
                            DetailView detailView = (DetailView) view;

                            // currentActive is fixed when the form is built; the dialog sets the
                            // opposite value.
                            openStatusChangeForm(request.getId(), currentActive, (AdminEntityService) adminEntityService, sectionType, detailView);
                        }
                    });

            statusButtons.add(activeButton);
            // Active history is offered only when the metadata enables it and the service reports
            // at least one ACTIVE row for this entity.
            if (entityMetadata.isActiveHistory()) {
                boolean showList = isShowList(request.getId(), sectionType, StatusType.ACTIVE);
                if (showList) {
                    // Active History
                    GeneralButton activeHistoryButton = new GeneralButton().withText(MessageSourceHelper.getMessage("Entity_Active_List")).withOrder(110)
                            .withAction(new ButtonAction() {
                                @Override
                                public void process(EntitySupportedService entitySupportedService, EntitySupported supported, EntitySupportView view) {
                                    Dialog dialog = new Dialog();
                                    dialog.setMinWidth("720px");
                                    VerticalLayout layout = new VerticalLayout();
                                    // Newest rows come first, with id descending as the
                                    // tie-breaker for equal timestamps.
                                    StatusSearchForm searchForm = new StatusSearchForm().withSectionType(sectionType).withEntityId(String.valueOf(request.getId())).withStatusType(StatusType.ACTIVE).withSort("created.createdAt desc", "id desc");
                                    ListGrid listGrid = new ListGrid(null, StatusHistoryEntityService.ENTITY_CLASS);
                                    listGrid.setSearchForm(searchForm);
                                    // All rows load at once on a single page; both settings are
                                    // applied before initialize so that the grid is built with
                                    // them.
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



        // Approve
        BooleanField approved = (BooleanField) entityForm.getFields().get("approved");
        // Unlike "active", "approved" is locked even on a read-only form, and its history does not
        // depend on a metadata flag.
        if (approved != null) {
            entityForm.setReadOnly("approved", true);

            SectionType sectionType = getSectionType(metadataEntityClass);
            if (!readonly) {
                // A null approval counts as approved, so such an entity shows the red reject
                // button.
                boolean currentApproved = BooleanUtils.toBooleanDefaultIfNull(approved.getBooleanValue(), true);

                String statusButtonText = currentApproved ? "Entity_Reject_Button" : "Entity_Approve_Button";
                String cssClass = currentApproved ? "text-danger" : null;
                GeneralButton approveButton = new GeneralButton().withText(MessageSourceHelper.getMessage(statusButtonText)).addCssClass(cssClass).withOrder(100).withAction(new ButtonAction() {
                    @Override
                    public void process(EntitySupportedService adminEntityService, EntitySupported supported, EntitySupportView view) {
                        DetailView detailView = (DetailView) view;

                        openApprovedChangeForm(request.getId(), currentApproved, (AdminEntityService) adminEntityService, sectionType, detailView);
                    }
                });

                statusButtons.add(approveButton);
            }
            // This check runs even for read-only forms, so viewers without edit rights can still
            // open the approval history.
            boolean showList = isShowList(request.getId(), sectionType, StatusType.APPROVED);
            if (showList) {
                // Approved History
                GeneralButton approvedHistoryButton = new GeneralButton().withText(MessageSourceHelper.getMessage("Entity_Approved_List")).withOrder(110).withAction(new ButtonAction() {
                    @Override
                    public void process(EntitySupportedService entitySupportedService, EntitySupported supported, EntitySupportView view) {
                        Dialog dialog = new Dialog();
                        dialog.setMinWidth("720px");
                        VerticalLayout layout = new VerticalLayout();
                        StatusSearchForm searchForm = new StatusSearchForm().withSectionType(sectionType).withEntityId(String.valueOf(request.getId())).withStatusType(StatusType.APPROVED).withSort("created.createdAt desc", "id desc");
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

        // Nothing is added under STATUS when no step produced a button.
        if(CollectionUtils.isNotEmpty(statusButtons)) {
            entityForm.addButton(FormActionType.STATUS, statusButtons.toArray(FormButton[]::new));
        }


        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * Returns true only when the count call succeeds and returns a count above zero. An error
     * response hides the history button instead of failing the form.
     */
    private boolean isShowList(Object id, SectionType sectionType, StatusType statusType) {
        ResponseData<Long> response = entityHistoryManageService.getStatusCount(sectionType, statusType, String.valueOf(id));
        boolean showList = false;
        if (!response.isError()) {
            Long count = response.getData();
            showList = count > 0L;
        }
        return showList;
    }

    /**
     * Opens a danger confirm dialog. On confirm it removes the entity and turns the progress
     * button into a result indicator.
     */
    private void openDeleteConfirmForm(final AdminEntityService adminEntityService, final EntitySupported entitySupported, final EntitySupportView view, final Object id) {
        // Does nothing unless the form is an EntityForm and the view is a DetailView; the pattern
        // binds detailView for the success handler.
        if (!(entitySupported instanceof EntityForm) || !(view instanceof DetailView detailView)) {
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.DANGER, MessageSourceHelper.getMessage("Confirm_Delete_Title"),
                MessageSourceHelper.getMessage("Confirm_Delete_Description"), (dialog, progressButton, cause) -> {

            // Removes only this one entity, passing its id as a single-element string list.
            EntityOperationResult result = adminEntityService.removeEntityProcess(null, List.of(String.valueOf(id)));
            if (result.isError()) {
                // On failure, the outline styling is swapped for btn-danger and the service error
                // is shown, so the user sees why the removal failed.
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
                // After success, the next click on the same button closes the dialog, clears the
                // cached list grid and navigates back to the list, because the detail view now
                // points at a removed entity.
                progressButton.addEventListener("click", (DomEventListener & Serializable) event -> {
                    dialog.closeDialog();
                    detailView.setListGrid(null);
                    detailView.navigateListGrid();
                });

            }
        }).withCloseOnOutsideClick(true);
        confirmDialog.createDialog().open();
    }

    /**
     * Builds the activate/deactivate dialog from the status template. The title and description
     * fields come from StatusDTO metadata, are made editable, and are appended into the template's
     * field slots.
     */
    private void openStatusChangeForm(Object id, boolean currentStatus, AdminEntityService adminEntityService, SectionType sectionType, DetailView detailView) {
        Dialog dialog = new Dialog();
        VerticalLayout layout = new VerticalLayout();
        layout.setSizeFull();
        EntityMetadata statusMetadata = EntityMetadataAnalyzer.analyze(StatusDTO.class);
        EntityForm statusForm = statusMetadata.getEntityForm();
        Component titleField = FormHelper.createFormField(statusForm.getFields().get("title").withReadOnly(false));
        Component descriptionField = FormHelper.createFormField(statusForm.getFields().get("description").withReadOnly(false));

        TemplateResourceParser parser = new TemplateResourceParser("templates/module/status/form.htm");

        parser.appendChild("field_title", titleField.getElement());
        parser.appendChild("field_description", descriptionField.getElement());

        // Both the cancel button and the header close button only close the dialog; no status
        // change or history write happens.
        parser.addClickEventListeners((DomEventListener & Serializable) e -> {
            dialog.close();
        }, "button_cancel", "form_close_button");


        Element buttonSubmit = parser.getElementByTemplateId("button_submit");

        // currentStatus true means the entity is active, so the dialog asks to deactivate and uses
        // a danger button; otherwise it asks to activate with a primary button.
        if (currentStatus) {
            parser.setText("modal_description", MessageSourceHelper.getMessage("message.description.status.change.deactive"));
            buttonSubmit.setText(MessageSourceHelper.getMessage("Entity_Status_Change_Deactive"));
            buttonSubmit.getClassList().add("btn-danger");
        } else {
            parser.setText("modal_description", MessageSourceHelper.getMessage("message.description.status.change.active"));
            buttonSubmit.setText(MessageSourceHelper.getMessage("Entity_Status_Change_Active"));
            buttonSubmit.getClassList().add("btn-primary");
        }

        Div alertDiv = parser.getComponentByTemplateId("alert-warning");
        parser.getElementByTemplateId("alert-warning-title");
        Element alertDescription = parser.getElementByTemplateId("alert-warning-description");

        Element submitButton = parser.getElementByTemplateId("button_submit");
        // The submit button is disabled while the click is processed, so repeated clicks cannot
        // send a second change, and it is re-enabled on every error path. The title is required
        // and the description is optional.
        submitButton.addEventListener("click", (DomEventListener & Serializable) e -> {
            ComponentHelper.hide(alertDiv);
            submitButton.setEnabled(false);
            String title = FormHelper.getValue(titleField);
            String description = FormHelper.getValue(descriptionField);
            if (StringUtils.isEmpty(title)) {
                ComponentHelper.show(alertDiv);
                String error = "error.message.status.title.required";
                alertDescription.setText(MessageSourceHelper.getMessage(error));
                submitButton.setEnabled(true);
            }else {
                String entityId = String.valueOf(id);
                // The flag is set to the opposite of the value shown when the form was built, not
                // re-read from storage.
                EntityOperationResult result = adminEntityService.changeActiveStatus(entityId, !currentStatus);
                if (!result.isError()) {
                    // History is written only after the change succeeds; a failed history write
                    // does not undo the change.
                    createStatusHistory(sectionType, StatusType.ACTIVE, currentStatus, title, description, entityId);
                    String headerFlashMessage = currentStatus ? "message.deactivated" : "message.activated";
                    dialog.close();
                    // Reload with a flash key matching the direction, such as message.deactivated
                    // when an active entity was switched off.
                    detailView.reloadWithHeaderFlash(headerFlashMessage);
                }else {
                    ComponentHelper.show(alertDiv);
                    String error = result.getError().getMessage();
                    // The service error message is used as a message key and resolved through
                    // MessageSourceHelper before display.
                    alertDescription.setText(MessageSourceHelper.getMessage(error));
                    submitButton.setEnabled(true);
                }
            }
        });

        layout.add(parser.<Div>getComponent());
        dialog.add(layout);
        dialog.setResizable(true);
        dialog.setWidth("600px");
        // An outside click does not close this dialog, so the entered title and description are
        // kept until cancel or a successful submit.
        dialog.setCloseOnOutsideClick(false);
        dialog.open();
    }

    /**
     * Mirrors openStatusChangeForm for approval: it uses the reject/approve texts, calls
     * changeApprovedStatus and writes an APPROVED history row.
     */
    private void openApprovedChangeForm(Object id, boolean currentStatus, AdminEntityService adminEntityService, SectionType sectionType, DetailView detailView) {
        Dialog dialog = new Dialog();
        VerticalLayout layout = new VerticalLayout();
        layout.setSizeFull();
        EntityMetadata statusMetadata = EntityMetadataAnalyzer.analyze(StatusDTO.class);
        EntityForm statusForm = statusMetadata.getEntityForm();
        Component titleField = FormHelper.createFormField(statusForm.getFields().get("title").withReadOnly(false));
        Component descriptionField = FormHelper.createFormField(statusForm.getFields().get("description").withReadOnly(false));

        TemplateResourceParser parser = new TemplateResourceParser("templates/module/status/form.htm");

        parser.appendChild("field_title", titleField.getElement());
        parser.appendChild("field_description", descriptionField.getElement());

        parser.addClickEventListeners((DomEventListener & Serializable) e -> {
            dialog.close();
        }, "button_cancel", "form_close_button");

        Element buttonSubmit = parser.getElementByTemplateId("button_submit");

        // currentStatus true means the entity is approved, so the dialog offers a reject with a
        // danger button.
        if (currentStatus) {
            parser.setText("modal_description", MessageSourceHelper.getMessage("message.description.status.change.reject"));
            buttonSubmit.setText(MessageSourceHelper.getMessage("Entity_Status_Change_Reject"));
            buttonSubmit.getClassList().add("btn-danger");
        } else {
            parser.setText("modal_description", MessageSourceHelper.getMessage("message.description.status.change.approve"));
            buttonSubmit.setText(MessageSourceHelper.getMessage("Entity_Status_Change_Approve"));
            buttonSubmit.getClassList().add("btn-primary");
        }

        Div alertDiv = parser.getComponentByTemplateId("alert-warning");
        parser.getElementByTemplateId("alert-warning-title");
        Element alertDescription = parser.getElementByTemplateId("alert-warning-description");

        Element submitButton = parser.getElementByTemplateId("button_submit");
        submitButton.addEventListener("click", (DomEventListener & Serializable) e -> {
            ComponentHelper.hide(alertDiv);
            submitButton.setEnabled(false);
            String title = FormHelper.getValue(titleField);
            String description = FormHelper.getValue(descriptionField);
            if (StringUtils.isEmpty(title)) {
                ComponentHelper.show(alertDiv);
                String error = "error.message.status.title.required";
                alertDescription.setText(MessageSourceHelper.getMessage(error));
                submitButton.setEnabled(true);
            }else {
                String entityId = String.valueOf(id);
                // Sets approval to the opposite of the value captured at form build time.
                EntityOperationResult result = adminEntityService.changeApprovedStatus(entityId, !currentStatus);
                if (!result.isError()) {
                    createStatusHistory(sectionType, StatusType.APPROVED, currentStatus, title, description, entityId);
                    // For example, rejecting an approved entity reloads the view with the
                    // message.rejected flash key.
                    String headerFlashMessage = currentStatus ? "message.rejected" : "message.approved";
                    dialog.close();
                    detailView.reloadWithHeaderFlash(headerFlashMessage);
                }else {
                    ComponentHelper.show(alertDiv);
                    String error = result.getError().getMessage();
                    alertDescription.setText(MessageSourceHelper.getMessage(error));
                    submitButton.setEnabled(true);
                }
            }
        });

        layout.add(parser.<Div>getComponent());
        dialog.add(layout);
        dialog.setResizable(true);
        dialog.setWidth("600px");
        dialog.setCloseOnOutsideClick(false);
        dialog.open();
    }

    /**
     * Records one history row that stores the new value (the opposite of currentStatus), with the
     * tenant alias from the current web request, the current user's id, the title and the
     * description.
     */
    private void createStatusHistory(SectionType sectionType, StatusType statusType, boolean currentStatus, String title, String description, String entityId) {
        try {
            StatusCreateForm createForm = new StatusCreateForm(TenantHelper.getTenantAliasFromWebRequestContext(), sectionType, statusType, entityId, !currentStatus, UserServiceHelper.getCurrentUserData().getId(), title, description);
            entityHistoryManageService.createStatus(createForm);
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the caller still closes the dialog and
            // reloads even when no history row was written.
            e.printStackTrace();
        }
    }


    /**
     * The section type is taken from the admin entity service registered for the metadata class
     * and is used both to count history rows and to tag new ones.
     */
    protected SectionType getSectionType(Class<?> metadataEntityClass) {
        return getAdminEntityService(metadataEntityClass).getSectionType();
    }

    /**
     * A protected hook over AdminEntityServiceHelper, so subclasses can supply a different service
     * lookup.
     */
    protected AdminEntityService getAdminEntityService(Class<?> metadataEntityClass) {
        return AdminEntityServiceHelper.getService(metadataEntityClass);
    }

}
