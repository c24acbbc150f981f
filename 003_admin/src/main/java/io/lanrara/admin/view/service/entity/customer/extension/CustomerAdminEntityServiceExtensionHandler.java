/*
 * Extends the customer entity form, after it is built, with two status controls: a dormant toggle
 * and a block or release panel. postViewEntityForm acts only when the metadata class is assignable
 * to the customer entity class. It first attaches the blocked-user section, then fills the form's
 * dormantComponent field with a status box and a toggle button. Each button opens a ConfirmDialog
 * whose ModalAction calls the customer client service or BlockedUserServiceHelper and shows
 * success or failure in the dialog. The form's id serves as both the customer id and the user id.
 */
package io.lanrara.admin.view.service.entity.customer.extension;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.datetimepicker.DateTimePicker;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.components.common.DuotoneIcon;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.customer.CustomerEntityService;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.config.FieldGroupConfig;
import io.lanrara.common.presentation.component.config.TabConfig;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.service.FormValidationService;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.user.data.BlockRequestForm;
import io.lanrara.common.user.data.BlockedUserDTO;
import io.lanrara.common.user.service.BlockedUserServiceHelper;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.CustomerDormantForm;
import io.lanrara.endpoint.customer.CustomerClientService;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(
        manager = "rcmAdminEntityServiceExtensionManager",
        priority = 100
)
public class CustomerAdminEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    /**
     * Client used only by the dormant toggle to send the status change.
     */
    protected final CustomerClientService clientService;

    /**
     * The qualifier selects the module manager bean named rcmAdminModuleExtensionManager; only the
     * client service is stored.
     */
    public CustomerAdminEntityServiceExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager, CustomerClientService clientService) {
        this.clientService = clientService;
    }

    /**
     * Runs once the form exists, so the result holder must already hold it. That form must contain
     * a field named dormantComponent that is a ComponentField, because it is cast without a check.
     * Classes that are not customer entities leave the form untouched and return NOT_HANDLED.
     */
    @Override
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest entityRequest, ExtensionResultHolder<EntityForm> resultHolder) {
        if(getAssignableClass().isAssignableFrom(metadataEntityClass)) {
            EntityForm entityForm = resultHolder.getResult();
            String id = entityForm.getId();
            // The form id doubles as the user id for the block lookup and the release or block
            // requests.
            attachBlockedUserData(id, entityForm);

            // The current dormant flag is read once here and fixes the label, the dialog text and
            // the value sent for the life of this form.
            addDormantStatusChangeProcess(id, entityForm.getFieldValueAsBoolean("dormant"), (Field) entityForm.getFields().get("dormantComponent"), entityForm);

            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Builds a row with a read-only status box and a toggle button, sets it as the dormant field's
     * component, and adds that field under the STATUS tab and group.
     */
    private void addDormantStatusChangeProcess(String id, boolean dormant, Field dormantField, EntityForm entityForm) {

        ComponentField dormantComponentField = (ComponentField) dormantField;

        Div div = new Div();
        div.addClassNames("d-flex", "w-100", "px-2", "float-end");
        Div statusWrapper = ComponentHelper.div(div);

        TextField status = new TextField("휴면여부");
        status.setWidth("250px");
        // The box shows a fixed yes or no text for the flag captured when the form was built.
        status.setValue(dormant ? "예" : "아니오");
        status.setReadOnly(true);
        statusWrapper.add(status);
        div.add(statusWrapper);

        // The label names the action a click will take: release when the customer is dormant, and
        // confirm dormancy otherwise.
        Button changeButton = new Button(MessageSourceHelper.getMessage(dormant ? "Customer_Dormant_Release" : "Customer_Dormant_Confirm"));
        changeButton.addClassNames("btn", "btn-light-danger", "mt-12", "ms-3", "me-3", "h-50px");
        changeButton.addClickListener((ComponentEventListener<ClickEvent<Button>>) event -> {
            String description = "Customer_Dormant_ConfirmDescription";
            // The description key follows the same rule as the button label.
            if(dormant) {
                description = "Customer_Dormant_ReleaseDescription";
            }

            ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.PRIMARY,
                    MessageSourceHelper.getMessage("Customer_Dormant_Dialog_Title"),
                    MessageSourceHelper.getMessage(description),
                    false,
                    new ModalAction() {
                        @Override
                        public void action(ConfirmDialog confirmDialog, Element progressButton, Map<String, Component> fields) {

                            // Sends the opposite of the captured flag for this one customer id;
                            // dormant true sends false, which is a release, and false sends true.
                            CustomerDormantForm request = new CustomerDormantForm(!dormant).withCustomerIds(new String[]{id});
                            ResponseWrapper<Boolean> changeResponse = clientService.setDormantCustomer(request);
                            // Failure means an error response or data that is exactly FALSE.
                            // BooleanUtils.isFalse(null) is false, so a response with null data
                            // and no error counts as success. The detail text is empty when there
                            // is no error object, as when the data is FALSE on its own.
                            if (changeResponse.isError() || BooleanUtils.isFalse(changeResponse.getData())) {
                                confirmDialog.showErrorProgressButton(MessageSourceHelper.getMessage("Customer_Dormant_StatusChange_Failed"), changeResponse.getError() != null ? changeResponse.getError().getMessage() : "");
                            } else {
                                confirmDialog.showSuccessProgressButton(MessageSourceHelper.getMessage("Customer_Dormant_StatusChange_Success"));
                            }
                        }
                    }).withUseTextArea(true);

            confirmDialog.createDialog().open();
        });

        div.add(changeButton);

        // The dormant field keeps its name and settings; only its component is replaced before it
        // is placed under STATUS.
        dormantComponentField.setComponent(div);
        entityForm.addFields(TabConfig.create(TabEnumType.STATUS),
                FieldGroupConfig.create(GroupEnumType.STATUS),
                dormantComponentField);
    }

    /**
     * Adds a block section to the BLOCKED tab. When dto.hasRestrict() is true, the restriction's
     * content and period are shown as form fields next to release and change buttons. Otherwise a
     * read-only status box and a block button are shown. Both branches end with the same
     * userBlockProcess field holding the button row.
     */
    protected void attachBlockedUserData(String userId, EntityForm entityForm) {
        BlockedUserDTO dto = BlockedUserServiceHelper.isBlocked(userId);
        boolean showPastBlocked = dto.hasRestrict();
        // Integer.MAX_VALUE is the largest int, so no other field can have a higher order than
        // this one.
        ComponentField userBlockProcess = new ComponentField("userBlockProcess").withOrder(Integer.MAX_VALUE);
        Div div = new Div();
        div.addClassNames("d-flex", "w-100", "px-2", "float-end");

        if (showPastBlocked) {
            // The three field definitions come from the BlockedUserDTO metadata, not from the
            // customer entity.
            EntityMetadata metadata = EntityMetadataAnalyzer.analyze(BlockedUserDTO.class);
            List<Field<?, ?>> fields = metadata.getFields(
                    "content",
                    "availableAt",
                    "availableUntil");
            // Each field is renamed with a blocked_ prefix before being added, and the
            // setFieldValue calls below rely on those names; for example, content becomes
            // blocked_content.
            for (Field field : fields) {
                field.setPropertyName("blocked_" + field.getPropertyName());
            }

            entityForm.addFields(TabConfig.create(TabEnumType.BLOCKED),
                    FieldGroupConfig.create(GroupEnumType.BLOCKED),
                    fields.toArray(new Field[0]));

            entityForm.setFieldValue("blocked_content", dto.getContent());
            // The dates are turned into strings by EntityFieldHelper before they are set.
            entityForm.setFieldValue("blocked_availableAt", EntityFieldHelper.getStringValue(dto.getAvailableAt(), false));
            entityForm.setFieldValue("blocked_availableUntil", EntityFieldHelper.getStringValue(dto.getAvailableUntil(), false));

            Button release = ComponentHelper.button(DuotoneIcon.get(DuotoneIcon.GEN050), MessageSourceHelper.getMessage("Button_BlockedUser_Remove"),
                    "btn", "btn-light", "h-50px", "mt-12", "ms-3", "me-3");
            release.addClickListener((ComponentEventListener<ClickEvent<Button>>) event -> {
                Dialog dialog = new ConfirmDialog(
                        MessageSourceHelper.getMessage("Confirm_BlockedUser_Remove"),
                        "", new ModalAction() {
                    @Override
                    public void action(ConfirmDialog confirmDialog, Element progressButton, Map<String, Component> fields) {
                        // Release needs only the user id. On error, the dialog shows the error
                        // message with an empty detail.
                        ResponseData<Boolean> response = BlockedUserServiceHelper.release(userId);
                        if (response.isError()) {
                            confirmDialog.showErrorProgressButton(response.getError().getMessage(), "");
                        } else {
                            confirmDialog.showSuccessProgressButton(MessageSourceHelper.getMessage("Confirm_BlockedUser_Remove_Success"));
                        }
                    }
                }
                ).createDialog();
                dialog.open();
            });
            // When a restriction exists, the block button is labelled as a change but opens the
            // same block dialog.
            Button block = getBlockUserButton(userId, MessageSourceHelper.getMessage("Button_BlockedUser_Change"));

            div.add(release, block);
        } else {
            // With no restriction, only a fixed status text and the block button are shown.
            Div statusWrapper = ComponentHelper.div(div);
            TextField status = new TextField(MessageSourceHelper.getMessage("Confirm_BlockedUser_Current"));
            status.setWidth("250px");
            status.setValue(MessageSourceHelper.getMessage("Confirm_BlockedUser_Current_Status"));
            status.setReadOnly(true);
            statusWrapper.add(status);
            div.add(statusWrapper);

            Button block = getBlockUserButton(userId, MessageSourceHelper.getMessage("Button_BlockedUser"));
            div.add(block);
        }

        userBlockProcess.setComponent(div);

        entityForm.addFields(TabConfig.create(TabEnumType.BLOCKED),
                FieldGroupConfig.create(GroupEnumType.BLOCKED),
                userBlockProcess);
    }

    /**
     * Builds a button that opens a dialog with content, availableAt and availableUntil inputs,
     * then submits a block request for the given user.
     */
    private Button getBlockUserButton(String userId, String buttonText) {
        Button block = ComponentHelper.button(DuotoneIcon.get(DuotoneIcon.GEN051), buttonText,
                "btn", "btn-light", "btn-light-danger", "h-50px", "mt-12", "ms-3", "me-3");
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(BlockedUserDTO.class);
        List<Field<?, ?>> fields = metadata.getFields(
                "content",
                "availableAt",
                "availableUntil");
        // The LinkedHashMap keeps the metadata's field order, and its keys are the plain property
        // names that action() reads back. The map and its components are made once per button, so
        // every dialog this button opens receives the same component instances.
        LinkedHashMap<String, Component> fieldMap = new LinkedHashMap<>();
        for (Field field : fields) {
            fieldMap.put(field.getPropertyName(), FormHelper.createFormField(field));
        }
        block.addClickListener((ComponentEventListener<ClickEvent<Button>>) event -> {
            Dialog dialog = new ConfirmDialog(
                    MessageSourceHelper.getMessage("Confirm_Title_BlockedUser"),
                    "", new ModalAction() {
                @Override
                public void action(ConfirmDialog confirmDialog, Element progressButton, Map<String, Component> fields) {
                    // These casts assume FormHelper made a TextArea for content and
                    // DateTimePickers for the two dates. An empty DateTimePicker yields null, and
                    // the values are sent exactly as read.
                    TextArea contentField = (TextArea) fields.get("content");
                    DateTimePicker availableAtField = (DateTimePicker) fields.get("availableAt");
                    DateTimePicker availableUntilField = (DateTimePicker) fields.get("availableUntil");

                    String content = contentField.getValue();
                    LocalDateTime availableAt = availableAtField.getValue();
                    LocalDateTime availableUntil = availableUntilField.getValue();

                    BlockRequestForm form = new BlockRequestForm().withUserId(userId)
                            .withContent(content)
                            .withAvailableAt(availableAt)
                            .withAvailableUntil(availableUntil);

                    // On error, the progress button is hidden and the description falls back from
                    // the detail message to the message to the generic error title. For example, a
                    // blank detail and a blank message show the title. Field errors are set only
                    // when the map is non-empty, and then the modal buttons are shown again.
                    ResponseData<Boolean> result = BlockedUserServiceHelper.block(form);
                    if (result.isError()) {
                        String title = FormValidationService.getErrorOccurred();
                        String description = StringUtils.defaultIfBlank(result.getError().getDetailMessage(), result.getError().getMessage());
                        ComponentHelper.hide(progressButton);
                        confirmDialog.setDescriptionText(StringUtils.defaultIfBlank(description, title));
                        if (MapUtils.isNotEmpty(result.getError().getFieldError())) {
                            confirmDialog.setFieldErrors(result.getError().getFieldError());
                        }
                        confirmDialog.showHideModalButtons(true);
                    } else {
                        confirmDialog.showSuccessProgressButton(MessageSourceHelper.getMessage("Confirm_BlockedUser_Success"));
                    }
                }
            }).withFields(fieldMap).createDialog();

            dialog.open();
        });
        return block;
    }

    /**
     * The gate for postViewEntityForm: a metadata class assignable to this class is handled as a
     * customer.
     */
    @Override
    protected Class<?> getAssignableClass() {
        return CustomerEntityService.ENTITY_CLASS;
    }
}
