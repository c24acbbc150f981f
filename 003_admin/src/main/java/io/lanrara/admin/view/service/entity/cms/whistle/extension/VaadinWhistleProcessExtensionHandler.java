/*
 * Adjusts the admin form for a reported (whistle) item: it can swap an article's raw content for a
 * preview button, adds a status field with blind and clear actions, and adds a view link for the
 * reporter. Blind and clear both go through processBlind, which opens a ConfirmDialog that asks
 * for a cause and sends a WhistleAuditForm with the chosen status. Which buttons appear is decided
 * by flags on the item's current WhistleStatusType.
 */
package io.lanrara.admin.view.service.entity.cms.whistle.extension;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.components.common.DuotoneIcon;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.whistle.data.WhistleAuditForm;
import io.lanrara.cms.whistle.data.WhistleTargetDTO;
import io.lanrara.cms.whistle.service.type.WhistleStatusType;
import io.lanrara.cms.whistle.service.type.WhistleTargetType;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.button.FormAction;
import io.lanrara.common.presentation.component.config.FieldGroupConfig;
import io.lanrara.common.presentation.component.config.TabConfig;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.metadata.LinkContext;
import io.lanrara.common.presentation.component.validation.service.FormValidationService;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.util.EditorJsUtil;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.WhistleClientService;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Registered with the whistle process extension manager at priority 100.
 */
@RegisterExtensionHandler(manager = "rcmWhistleProcessExtensionManager", priority = 100)
public class VaadinWhistleProcessExtensionHandler extends AbstractWhistleProcessExtensionHandler {

    /**
     * Sends the audit that blinds or clears the reported item.
     */
    protected final WhistleClientService clientService;

    protected final ArticleClientService articleClientService;

    public VaadinWhistleProcessExtensionHandler(
        WhistleClientService clientService,
        ArticleClientService articleClientService
    ) {
        this.clientService = clientService;
        this.articleClientService = articleClientService;
    }

    /**
     * The preview path is taken only when all three hold: the target is an ARTICLE, its content is
     * Editor.js content and a preview URL is configured; otherwise the form is left unchanged.
     */
    @Override
    public ExtensionResultStatusType overrideWhistleEntityForm(WhistleTargetDTO target, EntityForm entityForm) {
        boolean isEditorJsContent = EditorJsUtil.isEditorJsContent(target.getContent());

        if (target.getWhistleTargetType().equals(WhistleTargetType.ARTICLE) && isEditorJsContent && getEditorJsPreviewUrl() != null) {
            // Hides the raw content field so the preview button stands in for it.
            entityForm.setHidden("content", true);
            ComponentField previewContent = new ComponentField("previewContent")
                .withShowLabel(true)
                .withOrder(1000)
                .withName("Article_PreviewContent");
            Button button = new Button(MessageSourceHelper.getMessage("Article_PreviewContentButton"));
            button.addClassNames("btn", "btn-light-primary", "ms-3");
            // The identifier is built at click time from the target's id and service identifier.
            button.addClickListener((ComponentEventListener & Serializable) e -> {
                ArticleIdentifier identifier = new ArticleIdentifier()
                    .withId(Long.valueOf(target.getTargetId()))
                    .withServiceIdentifier(target.getServiceIdentifier());
                // The identifier is URL-encoded in UTF-8 so its characters survive as one query
                // parameter; the window name _preview makes later clicks reuse the same browser
                // window.
                UI.getCurrent().getPage().open(getEditorJsPreviewUrl() + "?identifier=" + URLEncoder.encode(identifier.toIdentifier(), StandardCharsets.UTF_8), "_preview");
            });
            previewContent.setComponent(button);
            entityForm.addFields(TabConfig.create(TabEnumType.GENERAL), FieldGroupConfig.create(GroupEnumType.GENERAL), previewContent);

            // HANDLED_CONTINUE after adding the preview, HANDLED when nothing was changed.
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.HANDLED;
    }


    /**
     * Adds a read-only status field plus a blind button, a clear button, both or neither,
     * depending on the flags of the current status.
     */
    @Override
    public ExtensionResultStatusType addProcessField(WhistleTargetDTO dto, EntityForm entityForm) {

        ComponentField componentField = new ComponentField("addedField").withName("추가 필드");
        Div div = new Div();
        div.addClassNames("d-flex");

        Div statusWrapper = ComponentHelper.div(div);

        TextField status = new TextField("현재 상태");
        // Shows the translated name of the current status; read-only, so the status changes only
        // through the buttons.
        status.setValue(dto.getWhistleStatusType().getTranslatedType());
        status.setReadOnly(true);

        statusWrapper.add(status);


        // Blind button appears only when the current status allows a blind process; it sends
        // BLINDED.
        if (dto.getWhistleStatusType().isHasBlindProcess()) {
            Button blind = ComponentHelper.button(
                DuotoneIcon.get(DuotoneIcon.GEN034),
                "블라인드 처리",
                "btn",
                "btn-danger",
                "mt-13",
                "ms-3",
                "h-50",
                "me-3"
            );

            // The listener captures dto, so the audit always targets the item the form was built
            // for.
            blind.addClickListener((ComponentEventListener & Serializable) e -> {
                processBlind(
                    "신고된 게시물을 블라인드 처리하시겠습니까?",
                    "블라인드 처리하면 프론트 사이트에서 해당 게시물의 내용을 볼 수 없습니다.",
                    dto,
                    WhistleStatusType.BLINDED,
                    "블라인드 처리가 완료되었습니다."
                );
            });
            statusWrapper.add(blind);
        }

        // Clear button appears only when the current status allows a clear process; it sends
        // CLEARED.
        if (dto.getWhistleStatusType().isHasClearProcess()) {
            Button clearBlind = ComponentHelper.button(
                DuotoneIcon.get(DuotoneIcon.GEN034),
                "블라인드 해제",
                "btn",
                "btn-success",
                "mt-13",
                "ms-3",
                "h-50",
                "me-3"
            );

            clearBlind.addClickListener((ComponentEventListener & Serializable) e -> {
                processBlind(
                    "신고된 게시물의 블라인드 처리를 해제하시겠습니까?",
                    "블라인드 처리를 해제하면 프론트 사이트에서 해당 게시물의 내용을 정상적으로 확인할 수 있습니다.",
                    dto,
                    WhistleStatusType.CLEARED,
                    "블라인드 처리 해제가 완료되었습니다."
                );
            });

            statusWrapper.add(clearBlind);
        }


        // Only div is set as the field's component.
        componentField.setComponent(div);

        // Placed in the tab keyed Tab_Whistle_Audit_Id under the general group.
        entityForm.addFields(
            TabConfig.create("Tab_Whistle_Audit_Id"),
            FieldGroupConfig.create(GroupEnumType.GENERAL),
            componentField
        );

        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Adds a VIEW action with order 100 that opens the customer management page filtered by
     * userId.
     */
    @Override
    public ExtensionResultStatusType addWhistlerViewLink(CollectionRecord record, String userId) {
        record.addActionField(LinkContext.action("VIEW", new FormAction() {
            @Override
            public void process() {
                UI.getCurrent().getPage().open("customer-management?customerId=" + userId);
            }
        }, 100));
        return null;
    }

    /**
     * Shared by blind and clear; title, description and success message come from the caller.
     */
    private void processBlind(String title, String description, WhistleTargetDTO dto, WhistleStatusType statusType, String successMessage) {
        // The dialog asks for a cause; the submit text is the blind label for BLINDED and the
        // clear label for any other status.
        ConfirmDialog confirmDialog = new ConfirmDialog(
            title,
            description,
            new ModalAction() {
                @Override
                public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                    // The cause typed by the user is sent with the item id and target status in
                    // one WhistleAuditForm.
                    String cause = ConfirmDialog.getCauseValue(fields);
                    ResponseWrapper<Boolean> response = clientService.auditWhistle(new WhistleAuditForm(dto.getId(), statusType, cause));
                    if (response.isError()) {
                        String title = FormValidationService.getErrorOccurred();
                        // Prefers the error's detail message and uses the plain message when the
                        // detail is blank.
                        String description = StringUtils.defaultIfBlank(response.getError().getDetailMessage(), response.getError().getMessage());
                        dialog.showErrorProgressButton(title, description);
                    } else {
                        // The success message from the caller replaces the progress button; the
                        // page is not reloaded here.
                        dialog.showSuccessProgressButton(successMessage);
                    }
                }
            }
        ).withInputCause(true).withSubmitButtonText(WhistleStatusType.BLINDED.equals(statusType) ? "블라인드 처리" : "블라인드 해제");
        confirmDialog.createDialog().open();
    }


}
