/*
 * Adds two pieces to the article manage screen. For articles whose content is Editor.js, it
 * replaces the content field with a button that opens a preview page. It also puts a status-change
 * control in place of the current status field. That control checks the chosen status locally and
 * asks for confirmation in a dialog that collects a reason. Only after confirmation does it call
 * the article service to update the status and evict the article cache. Both methods share the
 * injected article client.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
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
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;

@RegisterExtensionHandler(manager = "rcmArticleManageExtensionManager", priority = 100)
public class VaadinArticleJsContentManageExtensionHandler extends AbstractArticleManageExtensionHandler {

    /**
     * Used only inside the confirm-dialog action, to send the status update and to evict the
     * cached article afterwards.
     */
    protected final ArticleClientService clientService;

    public VaadinArticleJsContentManageExtensionHandler(ArticleClientService clientService) {
        this.clientService = clientService;
    }

    /**
     * Only acts when the stored content is recognised as Editor.js and a preview URL is available;
     * in every other case the form is returned untouched as NOT_HANDLED, so the raw content field
     * stays visible.
     */
    @Override
    public ExtensionResultStatusType overrideArticleEntityForm(ArticleDTO article, EntityForm entityForm) {
        boolean isEditorJsContent = EditorJsUtil.isEditorJsContent(article.getContent());
        if (isEditorJsContent && getEditorJsPreviewUrl() != null) {
            // Hide Content Field
            entityForm.setHidden("content", true);
            // The preview field holds no value of its own; it exists only to host the button in
            // the general tab and field group.
            ComponentField previewContent = new ComponentField("previewContent")
                    .withShowLabel(true)
                    .withOrder(1000)
                    .withName("Article_PreviewContent");
            Button button = new Button(MessageSourceHelper.getMessage("Article_PreviewContentButton"));
            button.addClassNames("btn", "btn-light-primary", "ms-3");
            // The article identifier is URL-encoded as UTF-8 so reserved characters cannot break
            // the query string. The fixed window name "_preview" makes repeated clicks reuse one
            // browser tab instead of opening new ones.
            button.addClickListener((ComponentEventListener<ClickEvent<Button>>) buttonClickEvent ->
                    UI.getCurrent().getPage().open(getEditorJsPreviewUrl() + "?identifier=" + URLEncoder.encode(article.getIdentifier().toIdentifier(), StandardCharsets.UTF_8), "_preview"));
            previewContent.setComponent(button);
            entityForm.addFields(TabConfig.create(TabEnumType.GENERAL), FieldGroupConfig.create(GroupEnumType.GENERAL), previewContent);
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Replaces the content of the current-status field with a select, a change button, an error
     * line and help text. The original status field is only used as a template.
     */
    @Override
    public ExtensionResultStatusType addStatusChangeProcess(ArticleDTO article, ComboField statusField, Field currentStatusHistory) {
        // The caller must pass a ComponentField here, or this cast throws.
        ComponentField statusChange = (ComponentField) currentStatusHistory;
        statusChange.setShowLabel(true);
        Div div = new Div();
        div.addClassNames("mb-10");
        Div helpTextDiv = new Div();
        helpTextDiv.addClassNames("help_text", "mt-1", "ms-2");
        helpTextDiv.setText(MessageSourceHelper.getMessage("Article_StatusType_HelpText"));
        Div errorMessageDiv = new Div();
        errorMessageDiv.addClassNames("ms-2", "color-light-danger");
        Div fieldRow = new Div();
        fieldRow.addClassNames("d-flex", "w-100", "px-2", "float-end");
        // Works on a clone so the original status field keeps its read-only, hidden and help-text
        // settings while the copy becomes editable.
        ComboField changeStatusField = statusField.clone().withReadOnly(false).withHidden(false).withHelpText(null);
        // An article with no status counts as TEMPORARY. The value follows each successful change
        // made in this view.
        String[] previousStatus = { article.getStatusType() != null ? article.getStatusType().getType() : ArticleStatusType.TEMPORARY.getType() };
        Select changeStatus = (Select) FormHelper.createFormField(changeStatusField);
        changeStatus.setWidth("150px");
        changeStatus.setLabel(null);
        Button changeButton = new Button(MessageSourceHelper.getMessage("Article_StatusChangeButton"));
        changeButton.addClassNames("btn", "btn-light-danger", "me-3", "h-60px", "ms-5");
        changeButton.addClickListener((ComponentEventListener<ClickEvent<Button>>) buttonClickEvent -> {
            String value = FormHelper.getValue(changeStatus);
            errorMessageDiv.setText("");
            // Checks run in this order, so with no stored status choosing TEMPORARY reports the
            // equals error first; choosing TEMPORARY on an approved article reports the temporary
            // error instead. Either way no dialog opens.
            if (previousStatus[0].equals(value)) {
                errorMessageDiv.setText(MessageSourceHelper.getMessage("Article_StatusChange_ErrorEquals"));
            } else if (value.equals(ArticleStatusType.TEMPORARY.getType())) {
                errorMessageDiv.setText(MessageSourceHelper.getMessage("Article_StatusChange_ErrorTemp"));
            } else {
                // A value that matches no enum constant falls back to REVIEWING, so the dialog
                // title and request still carry a concrete status.
                ArticleStatusType statusType = EnumTypeUtil.getEnumType(ArticleStatusType.class, value, ArticleStatusType.REVIEWING);
                String description = "Article_StatusChange_ConfirmDescription";
                // Approval gets its own confirmation text; every other target status shares the
                // "NoApprove" text.
                if (!statusType.equals(ArticleStatusType.APPROVED)) {
                    description = "Article_StatusChange_ConfirmDescriptionNoApprove";
                }
                ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.PRIMARY, MessageSourceHelper.getMessage("Article_StatusChange_ConfirmTitle", statusType.getTranslatedType()),
                        MessageSourceHelper.getMessage(description), true, new ModalAction() {
                    @Override
                    public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                        // The "cause" text area comes from withUseTextArea(true) below, and its
                        // content is sent as the change message.
                        TextArea cause = (TextArea) fields.get("cause");
                        ArticleStatusRequest request = new ArticleStatusRequest().withMessage(cause.getValue()).withStatusType(statusType)
                                .withServiceIdentifier(article.getServiceIdentifier()).withId(article.getId());
                        ResponseWrapper<Boolean> changeResponse = clientService.updateArticleStatus(request);
                        // A missing data value without an error does not count as false for
                        // BooleanUtils.isFalse, so that response takes the success branch. The
                        // failure detail is empty when the response carries no error object.
                        if (changeResponse.isError() || BooleanUtils.isFalse(changeResponse.getData())) {
                            dialog.showErrorProgressButton(MessageSourceHelper.getMessage("Article_StatusChange_Failed"), changeResponse.getError() != null ? changeResponse.getError().getMessage() : "");
                        } else {
                            // The cache is evicted and the remembered status updated only on
                            // success, so a later click compares against the status the server now
                            // holds.
                            clientService.evictArticleCache(article.getIdentifier());
                            previousStatus[0] = statusType.getType();
                            dialog.showSuccessProgressButton(MessageSourceHelper.getMessage("Article_StatusChange_Success"));
                        }
                    }
                }).withUseTextArea(true);
                confirmDialog.createDialog().open();
            }
        });
        // The select and button share one flex row, with the error and help text stacked
        // underneath.
        fieldRow.add(changeStatus, changeButton);
        div.add(fieldRow, errorMessageDiv, helpTextDiv);
        statusChange.setComponent(div);
        return ExtensionResultStatusType.HANDLED;
    }
}
