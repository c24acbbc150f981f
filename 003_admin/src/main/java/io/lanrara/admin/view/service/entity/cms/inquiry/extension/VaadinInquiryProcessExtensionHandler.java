package io.lanrara.admin.view.service.entity.cms.inquiry.extension;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.components.editor.SummerNoteEditor;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.admin.view.theme.metronic.fields.ManyToOneField;
import io.lanrara.cms.config.CmsSettings;
import io.lanrara.cms.inquiry.data.InquiryDTO;
import io.lanrara.cms.inquiry.data.InquiryMessageDTO;
import io.lanrara.cms.inquiry.data.InquiryMessageForm;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HtmlField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.validation.service.FormValidationService;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.endpoint.cms.InquiryClientService;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmInquiryProcessExtensionManager", priority = 100)
public class VaadinInquiryProcessExtensionHandler implements InquiryProcessExtensionHandler {

  protected final InquiryClientService clientService;

  public VaadinInquiryProcessExtensionHandler(InquiryClientService clientService) {
    this.clientService = clientService;
  }

  @Override
  public ExtensionResultStatusType addReplyMessage(InquiryDTO dto, EntityForm form, String inquiryDetailTypeValue) {
    ComponentField messages = (ComponentField) form.getFields().get("messages");
    messages.setShowLabel(false);
    var parser = new TemplateResourceParser(
        "templates/module/inquiry/inquiry_form.htm");
    var contentParser = new TemplateResourceParser(dto.getContent(), false);
    parser.setText("title", dto.getTitle());
    parser.setText("ticketNumber", "#" + dto.getTicketNumber());
    parser.setText("inquiryDetailType", inquiryDetailTypeValue);
    parser.setText("timeAgo", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt()));
    parser.appendChild("content", contentParser.getContents().toArray(new Element[0]));

    var loginNameField = (ManyToOneField) FormHelper.createFormField((Field)form.getFields().get("loginName"));
    parser.appendChild("loginName", loginNameField.getElement());
    boolean showReplyForm = true;
    boolean chatMode = CmsSettings.getSettings().getInquiryChat();
    if (dto.isReplied() && !chatMode) {
      showReplyForm = false;
    }
    if (showReplyForm) {
      // show reply form
      parser.setText("reply_title", MessageSourceHelper.getMessage("Inquiry_Reply"));
      HtmlField field = new HtmlField().withPropertyName("reply")
          .withErrorMessage("Inquiry_Reply_ErrorMessage").withHeight("200px");
      SummerNoteEditor htmlField = (SummerNoteEditor) FormHelper.createHtmlField((Field) field, null);
      htmlField.setLabel(null);
      var confirmMessage = MessageSourceHelper.getMessage("Inquiry_Reply_ConfirmMessage");
      Button saveButton = new Button();
      saveButton.addClassNames("btn", "btn-primary", "ms-3", "position-relative", "float-end");
      saveButton.setText(MessageSourceHelper.getMessage("REPLY"));
      saveButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
        var reply = htmlField.getValue();
        parser.setText("error_message", "");
        if (StringUtils.isEmpty(reply)) {
          htmlField.setInvalid(true);
          parser.setText("error_message", MessageSourceHelper.getMessage("Inquiry_Reply_ErrorMessage"));
        } else {
          ConfirmDialog dialog = new ConfirmDialog(AlertType.PRIMARY,
              confirmMessage, null,
              false, new ModalAction() {
            @Override
            public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                InquiryMessageForm inquiryMessageForm = new InquiryMessageForm().withId(dto.getId())
                    .withContent(reply);
                var response = clientService.addInquiryMessage(inquiryMessageForm);
                if (response.isError()) {
                  var title = FormValidationService.getErrorOccurred();
                  var description = StringUtils.defaultIfBlank(response.getError().getDetailMessage(),
                     response.getError().getMessage());
                  dialog.showErrorProgressButton(title, description);
                } else {
                  dialog.showSuccessProgressButton(MessageSourceHelper.getMessage("Inquiry_Reply_Success"));
                }
            }
          });
          dialog.createDialog().open();
        }
      });
      // reply button
      parser.appendChild("reply_button", saveButton.getElement());
      parser.appendChild("reply_form", htmlField.getElement());
    } else {
      parser.hide("reply_button_wrapper", "reply_form");
    }
    // message list
    if (CollectionUtils.isNotEmpty(dto.getMessages())) {
      for (InquiryMessageDTO message: dto.getMessages()) {
        var messageParser = new TemplateResourceParser(
            "templates/module/inquiry/inquiry_message.htm");
        boolean isReply = message.isReply();
        var content = message.getContent();
        var timeAgo = LocalDateTimeUtil.getTimeAgo(message.getCreatedAt());
        var messageContentParser = new TemplateResourceParser(content, false);
        messageParser.appendChild("content", messageContentParser.getContents().toArray(new Element[0]));
        messageParser.setText("timeAgo", timeAgo);
        if (chatMode) {
          if (isReply) {
            messageParser.addClass("message_wrapper", "ms-12");
            messageParser.hide("question");
          } else {
            messageParser.addClass("message_wrapper", "me-12");
            messageParser.hide("answer");
          }
        } else {
          messageParser.hide("question", "answer");
        }
        // written by
        User messageUser = UserServiceHelper.getUserData(message.getCreatedBy());
        ReferencedField writer = new ReferencedField(InquiryMessageDTO.class.getName(), User.class.getName())
            .withPropertyName("writer").withReadOnly(true).withDisplayProperty(messageUser.getLoginName())
            .withValue(message.getCreatedBy());
        var writerField = (ManyToOneField) FormHelper.createFormField((Field) writer);
        writerField.setLabel(null);
        writerField.setDisplayValue(messageUser.getId(), messageUser.getLoginName());
        messageParser.appendChild("loginName", writerField.getElement());

        // If the reply is still unread and deleting unread replies is enabled, display delete button.
        if (isReply && dto.getLastViewedAt() == null && CmsSettings.getSettings().getInquiryDeleteUnreadReply()) {
          var deleteButton = new Button();
          deleteButton.addClassNames("btn", "btn-danger", "ms-3", "position-relative", "float-end");
          deleteButton.setText(MessageSourceHelper.getMessage("Button_Delete"));
          deleteButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
            ConfirmDialog dialog = new ConfirmDialog(AlertType.DANGER,
                MessageSourceHelper.getMessage("InquiryMessage_Delete_Confirm"),
                MessageSourceHelper.getMessage("InquiryMessage_Delete_HelpText"),
                false, new ModalAction() {
              @Override
              public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                var response = clientService.deleteInquiryReply(dto.getId(), message.getId());
                if (response.isError()) {
                  var title = FormValidationService.getErrorOccurred();
                  var description = StringUtils.defaultIfBlank(response.getError().getDetailMessage(),
                      response.getError().getMessage());
                  dialog.showErrorProgressButton(title, description);
                } else {
                  dialog.showSuccessProgressButton(MessageSourceHelper.getMessage("InquiryMessage_Delete_Success"));
                }
              }
            });
            dialog.createDialog().open();
          });
          messageParser.show("delete_button_wrapper");
          messageParser.appendChild("delete_button_wrapper", deleteButton.getElement());
        }
        var messageDiv = (Div) messageParser.getComponent();
        parser.appendChild("message_list_wrapper", messageDiv.getElement());
      }
    }
    messages.setComponent((Component)parser.getComponent());
    return ExtensionResultStatusType.HANDLED;
  }
}
