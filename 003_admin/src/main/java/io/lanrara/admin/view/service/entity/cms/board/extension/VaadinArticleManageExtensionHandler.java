/*
 * Adds two customizations to the admin article form, registered with the article manage extension
 * manager at priority 100. The first runs when the article content is Editor.js data and a preview
 * URL is configured: it swaps the raw content field for a button that opens a preview. The second
 * replaces the status history field's component with a status select and a change button. A click
 * opens a confirm dialog that sends the new status through the client service. A one-element
 * array, shared by every click on that button, tracks the last known status.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleStatusRequest;
import io.lanrara.cms.board.service.type.ArticleStatusType;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.config.FieldGroupConfig;
import io.lanrara.common.presentation.component.config.TabConfig;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.util.EditorJsUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.endpoint.cms.ArticleClientService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;

@RegisterExtensionHandler(manager = "rcmArticleManageExtensionManager", priority = 100)
public class VaadinArticleManageExtensionHandler extends AbstractArticleManageExtensionHandler {
	/**
	 * Used only inside the status change dialog to send the update request; set once by the
	 * constructor.
	 */
	protected final ArticleClientService clientService;

	@Override
	public ExtensionResultStatusType overrideArticleEntityForm(ArticleDTO article, EntityForm entityForm) {
		var isEditorJsContent = EditorJsUtil.isEditorJsContent(article.getContent());
		// Both conditions must hold; a null preview URL leaves the form untouched and returns
		// NOT_HANDLED.
		if (isEditorJsContent && this.getEditorJsPreviewUrl() != null) {
			entityForm.setHidden("content", true);
			var previewContent = new ComponentField("previewContent").withShowLabel(true).withOrder(1000)
					.withName("Article_PreviewContent");
			var button = new Button(MessageSourceHelper.getMessage("Article_PreviewContentButton"));
			button.addClassNames("btn", "btn-light-primary", "ms-3");
			button.addClickListener((e) -> {
				// The identifier is URL-encoded as UTF-8 so characters such as spaces or '&'
				// cannot break the query string; the named target "_preview" makes the browser
				// reuse one window for repeated clicks.
				UI.getCurrent().getPage().open(this.getEditorJsPreviewUrl() + "?identifier=" + URLEncoder.encode(article.getIdentifier().toIdentifier(), StandardCharsets.UTF_8), "_preview");
			});
			previewContent.setComponent(button);
			entityForm.addFields(TabConfig.create(TabEnumType.GENERAL), FieldGroupConfig.create(GroupEnumType.GENERAL), previewContent);
			return ExtensionResultStatusType.HANDLED_CONTINUE;
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}

	@Override
	public ExtensionResultStatusType addStatusChangeProcess(ArticleDTO article, ComboField statusField, Field currentStatusHistory) {
		// Assumes the caller passes a ComponentField; any other Field type throws
		// ClassCastException here.
		var statusChange = (ComponentField) currentStatusHistory;
		statusChange.setShowLabel(true);
		var div = new Div();
		div.addClassNames("mb-10");
		var helpTextDiv = new Div();
		helpTextDiv.addClassNames("help_text", "mt-1", "ms-2");
		helpTextDiv.setText(MessageSourceHelper.getMessage("Article_StatusType_HelpText"));
		var errorMessageDiv = new Div();
		errorMessageDiv.addClassNames("ms-2", "color-light-danger");
		var fieldRow = new Div();
		fieldRow.addClassNames("d-flex", "w-100", "px-2", "float-end");

		// Works on the result of clone() so the select can be editable and visible with no help
		// text; the help text is shown separately in helpTextDiv.
		var changeStatusField = statusField.clone().withReadOnly(false).withHidden(false);
		changeStatusField = changeStatusField.withHelpText(null);
		// A one-element array lets the click listener reassign the value while the variable stays
		// effectively final; an article with no status starts as TEMPORARY.
		var previousStatus = new Object[] { article.getStatusType() != null ? article.getStatusType().getType() : ArticleStatusType.TEMPORARY.getType() };
		// The cast relies on FormHelper building a Select for a combo field.
		var changeStatus = (Select) FormHelper.createFormField(changeStatusField);
		changeStatus.setWidth("150px");
		changeStatus.setLabel(null);
		var changeButton = new Button(MessageSourceHelper.getMessage("Article_StatusChangeButton"));
		changeButton.addClassNames("btn", "btn-light-danger", "me-3", "h-60px", "ms-5");

		changeButton.addClickListener((e) -> {
			var value = FormHelper.getValue(changeStatus);
			// Clears the previous error so only the result of this click is shown.
			errorMessageDiv.setText("");
			// previousStatus holds the current status and is updated after each successful change
			// in the same view.
			if (previousStatus[0].equals(value)) {
				errorMessageDiv.setText(MessageSourceHelper.getMessage("Article_StatusChange_ErrorEquals"));
			} else if (value.equals(ArticleStatusType.TEMPORARY.getType())) {
				errorMessageDiv.setText(MessageSourceHelper.getMessage("Article_StatusChange_ErrorTemp"));
			} else {
				// A value that matches no ArticleStatusType falls back to REVIEWING.
				var statusType = EnumTypeUtil.getEnumType(ArticleStatusType.class, value, ArticleStatusType.REVIEWING);
				var description = "Article_StatusChange_ConfirmDescription";
				// Only APPROVED keeps the default description; every other target status uses the
				// NoApprove text.
				if (!statusType.equals(ArticleStatusType.APPROVED)) {
					description = "Article_StatusChange_ConfirmDescriptionNoApprove";
				}
				var confirmDialog = new ConfirmDialog(AlertType.PRIMARY, MessageSourceHelper.getMessage("Article_StatusChange_ConfirmTitle", statusType.getTranslatedType()), MessageSourceHelper.getMessage(description), true, new ModalAction() {
					@Override
					public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
						// The text area registered under the key "cause" supplies the message sent
						// with the request.
						var cause = (TextArea) fields.get("cause");
						var request = new ArticleStatusRequest().withMessage(cause.getValue()).withStatusType(statusType).withServiceIdentifier(article.getServiceIdentifier()).withId(article.getId());
						var changeResponse = clientService.updateArticleStatus(request);
						// BooleanUtils.isFalse returns false for null, so a response with no error
						// and null data counts as success.
						if (changeResponse.isError() || BooleanUtils.isFalse(changeResponse.getData())) {
							dialog.showErrorProgressButton(MessageSourceHelper.getMessage("Article_StatusChange_Failed"), changeResponse.getError() != null ? changeResponse.getError().getMessage() : "");
						} else {
							// Keeps the tracked status in step with the server so choosing the
							// same status again is rejected.
							previousStatus[0] = statusType.getType();
							dialog.showSuccessProgressButton(MessageSourceHelper.getMessage("Article_StatusChange_Success"));
						}
					}
				}).withUseTextArea(true);
				confirmDialog.createDialog().open();
			}
		});
		fieldRow.add(changeStatus, changeButton);
		// Children are added in order: select and button row, then the error line, then the help
		// text.
		div.add(fieldRow, errorMessageDiv, helpTextDiv);
		statusChange.setComponent(div);
		return ExtensionResultStatusType.HANDLED;
	}

	public VaadinArticleManageExtensionHandler(final ArticleClientService clientService) {this.clientService = clientService;}
}
