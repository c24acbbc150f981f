/*
 * Adds blocking controls and a dormant toggle to the customer view form, registered with the
 * customer presentation extension manager at priority 100. overrideViewEntityForm builds the block
 * section first, then the dormant section, and returns NOT_HANDLED even though it has changed the
 * form. The block section asks BlockedUserServiceHelper for the customer's current restriction.
 * When one exists, it shows prefixed copies of the block fields with their values plus release and
 * change buttons. Otherwise it shows a status text field and a block button. Block and release go
 * through BlockedUserServiceHelper; the dormant switch goes through the CustomerClientService
 * field.
 */
package io.lanrara.admin.view.service.entity.customer.extension;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.datetimepicker.DateTimePicker;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.components.common.DuotoneIcon;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.config.FieldGroupConfig;
import io.lanrara.common.presentation.component.config.TabConfig;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.validation.service.FormValidationService;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.user.data.BlockRequestForm;
import io.lanrara.common.user.data.BlockedUserDTO;
import io.lanrara.common.user.service.BlockedUserServiceHelper;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.customer.data.CustomerDormantForm;
import io.lanrara.endpoint.customer.CustomerClientService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmCustomerPresentationExtensionManager", priority = 100)
public class VaadinCustomerPresentationExtensionHandler implements CustomerPresentationExtensionHandler {

	/**
	 * Used only by the dormant status change dialog.
	 */
	protected final CustomerClientService clientService;

	@Override
	public ExtensionResultStatusType overrideViewEntityForm(CustomerDTO dto, EntityForm entityForm) {
		this.attachBlockedUserData(dto.getId(), entityForm);
		// Expects the form to already hold a field named "dormantComponent" that is a
		// ComponentField; it gets a new component and is added again under the STATUS tab and
		// group.
		this.addDormantStatusChangeProcess(dto, entityForm.getFields().get("dormantComponent"), entityForm);

		return ExtensionResultStatusType.NOT_HANDLED;
	}

	private void addDormantStatusChangeProcess(CustomerDTO user, Field field, EntityForm entityForm) {
		var dormantField = (ComponentField) field;

		var div = new Div();
		div.addClassNames("d-flex", "w-100", "px-2", "float-end");
		var statusWrapper = ComponentHelper.div(div);
		var status = new TextField("휴면여부");
		status.setWidth("250px");
		// The read-only text reflects isDormant as it was when the form was built.
		status.setValue(user.isDormant() ? "예" : "아니오");
		status.setReadOnly(true);
		statusWrapper.add(status);
		div.add(statusWrapper);

		// The button label, and below the dialog description, are chosen from the current dormant
		// flag: release wording when dormant, confirm wording otherwise.
		var changeButton = new Button(MessageSourceHelper.getMessage(user.isDormant() ? "Customer_Dormant_Release" : "Customer_Dormant_Confirm"));
		changeButton.addClassNames("btn", "btn-light-danger", "mt-12", "ms-3", "me-3");
		changeButton.addClickListener(event -> {
			var description = "Customer_Dormant_ConfirmDescription";
			if (user.isDormant()) {
				description = "Customer_Dormant_ReleaseDescription";
			}

			var confirmDialog = new ConfirmDialog(AlertType.PRIMARY, MessageSourceHelper.getMessage("Customer_Dormant_Dialog_Title"), MessageSourceHelper.getMessage(description), false, new ModalAction() {
				@Override
				public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
					// Requests the opposite of the current flag for this single customer id; e.g.
					// a dormant customer gets a form built with false.
					var request = new CustomerDormantForm(!user.isDormant()).withCustomerIds(user.getId());
					var changeResponse = clientService.setDormantCustomer(request);
					// As with other responses here, null data with no error is treated as success,
					// because BooleanUtils.isFalse(null) is false.
					if (changeResponse.isError() || BooleanUtils.isFalse(changeResponse.getData())) {
						dialog.showErrorProgressButton(MessageSourceHelper.getMessage("Customer_Dormant_StatusChange_Failed"), changeResponse.getError() != null ? changeResponse.getError().getMessage() : "");
					} else {
						dialog.showSuccessProgressButton(MessageSourceHelper.getMessage("Customer_Dormant_StatusChange_Success"));
					}
				}
			}).withUseTextArea(true);

			confirmDialog.createDialog().open();
		});
		div.add(changeButton);
		dormantField.setComponent(div);
		entityForm.addFields(TabConfig.create(TabEnumType.STATUS), FieldGroupConfig.create(GroupEnumType.STATUS), dormantField);
	}


	protected void attachBlockedUserData(String userId, EntityForm entityForm) {
		var dto = BlockedUserServiceHelper.isBlocked(userId);
		// hasRestrict alone picks between the two layouts below.
		var showPastBlocked = dto.hasRestrict();
		// Integer.MAX_VALUE is the largest possible order value for the block controls field.
		var userBlockProcess = new ComponentField("userBlockProcess").withOrder(Integer.MAX_VALUE);
		var div = new Div();
		div.addClassNames("d-flex", "w-100", "px-2", "float-end");
		if (showPastBlocked) {
			var metadata = EntityMetadataAnalyzer.analyze(BlockedUserDTO.class);
			var fields = metadata.getFields("content", "availableAt", "availableUntil");
			for (var field : fields) {
				// The "blocked_" prefix must match the keys used by setFieldValue just below, or
				// the values land on no field.
				field.setPropertyName("blocked_" + field.getPropertyName());
			}
			entityForm.addFields(TabConfig.create(TabEnumType.BLOCKED), FieldGroupConfig.create(GroupEnumType.BLOCKED), fields.toArray(new Field[0]));
			entityForm.setFieldValue("blocked_content", dto.getContent());
			entityForm.setFieldValue("blocked_availableAt", EntityFieldHelper.getStringValue(dto.getAvailableAt(), false));
			entityForm.setFieldValue("blocked_availableUntil", EntityFieldHelper.getStringValue(dto.getAvailableUntil(), false));

			var release = ComponentHelper.button(DuotoneIcon.get(DuotoneIcon.GEN050), MessageSourceHelper.getMessage("Button_BlockedUser_Remove"), "btn", "btn-light", "h-50px", "mt-12", "ms-3", "me-3");
			// Release sends only the user id; on error the server message is shown as the dialog
			// error.
			release.addClickListener(event -> {
				var dialog = new ConfirmDialog(MessageSourceHelper.getMessage("Confirm_BlockedUser_Remove"), "", new ModalAction() {
					@Override
					public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
						var response = BlockedUserServiceHelper.release(userId);
						if (response.isError()) {
							dialog.showErrorProgressButton(response.getError().getMessage(), "");
						} else {
							dialog.showSuccessProgressButton(MessageSourceHelper.getMessage("Confirm_BlockedUser_Remove_Success"));
						}
					}
				}).createDialog();
				dialog.open();
			});

			// A customer who is already blocked gets the same block dialog under the change label,
			// so a new block request can be sent.
			var block = getBlockUserButton(userId, MessageSourceHelper.getMessage("Button_BlockedUser_Change"));
			div.add(release, block);
		} else {
			// No current restriction: shows a read-only status text field and a plain block
			// button.
			var statusWrapper = ComponentHelper.div(div);
			var status = new TextField(MessageSourceHelper.getMessage("Confirm_BlockedUser_Current"));
			status.setWidth("250px");
			status.setValue(MessageSourceHelper.getMessage("Confirm_BlockedUser_Current_Status"));
			status.setReadOnly(true);
			statusWrapper.add(status);
			div.add(statusWrapper);

			var block = getBlockUserButton(userId, MessageSourceHelper.getMessage("Button_BlockedUser"));
			div.add(block);
		}
		userBlockProcess.setComponent(div);
		entityForm.addFields(TabConfig.create(TabEnumType.BLOCKED), FieldGroupConfig.create(GroupEnumType.BLOCKED), userBlockProcess);
	}

	private Button getBlockUserButton(String userId, String buttonText) {
		// The field components are created once, when the button is built, so the same instances
		// are passed to every dialog this button opens.
		var block = ComponentHelper.button(DuotoneIcon.get(DuotoneIcon.GEN051), buttonText, "btn", "btn-light", "btn-light-danger", "h-50px", "mt-12", "ms-3", "me-3");
		var metadata = EntityMetadataAnalyzer.analyze(BlockedUserDTO.class);
		var fields = metadata.getFields("content", "availableAt", "availableUntil");
		var fieldMap = new LinkedHashMap<String, Component>();
		for (var field : fields) {
			fieldMap.put(field.getPropertyName(), FormHelper.createFormField(field));
		}
		block.addClickListener(event -> {
			var dialog = new ConfirmDialog(MessageSourceHelper.getMessage("Confirm_Title_BlockedUser"), "", new ModalAction() {
				@Override
				public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
					// The casts assume FormHelper made a TextArea for content and DateTimePickers
					// for both dates; an empty picker yields null, which is passed on as is.
					var contentField = ((TextArea) fields.get("content"));
					var availableAtField = ((DateTimePicker) fields.get("availableAt"));
					var availableUntilField = ((DateTimePicker) fields.get("availableUntil"));
					var content = contentField.getValue();
					var availableAt = availableAtField.getValue();
					var availableUntil = availableUntilField.getValue();
					var form = new BlockRequestForm().withUserId(userId).withContent(content).withAvailableAt(availableAt).withAvailableUntil(availableUntil);
					var result = BlockedUserServiceHelper.block(form);
					if (result.isError()) {
						var title = FormValidationService.getErrorOccurred();
						// The description falls back from the detail message to the message, and
						// below to the generic title; e.g. a blank detail with message "X" shows
						// "X", and both blank show the title.
						var description = StringUtils.defaultIfBlank(result.getError().getDetailMessage(), result.getError().getMessage());

						// Unlike the other dialogs here, a failed block does not use
						// showErrorProgressButton. It hides the progress button, sets the
						// description and any per-field errors itself, then shows the modal
						// buttons again.
						ComponentHelper.hide(progressButton);
						dialog.setDescriptionText(StringUtils.defaultIfBlank(description, title));
						if (MapUtils.isNotEmpty(result.getError().getFieldError())) {
							dialog.setFieldErrors(result.getError().getFieldError());
						}
						dialog.showHideModalButtons(true);
					} else {
						dialog.showSuccessProgressButton(MessageSourceHelper.getMessage("Confirm_BlockedUser_Success"));
					}
				}
			}).withFields(fieldMap).createDialog();
			dialog.open();
		});
		return block;
	}

	public VaadinCustomerPresentationExtensionHandler(final CustomerClientService clientService) {
		this.clientService = clientService;
	}
}
