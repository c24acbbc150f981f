/*
 * Builds the admin screens for customer inquiries: a paged search list, a read-only detail view
 * with a message thread and reply editor, and bulk deletion. Every backend read or write goes
 * through the injected InquiryClientService, and each response is checked with isError before its
 * data is used. getInquiryDetailTypeOptions fetches the detail-type labels fresh on each call, and
 * the metadata, the search combo, the list rows and the detail header all use it to show labels
 * instead of raw codes. The detail view fills HTML templates with TemplateResourceParser and
 * places the result in the "messages" component field, and the reply and delete actions run inside
 * ConfirmDialog callbacks.
 */
package io.lanrara.admin.view.service.entity.cms.inquiry;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.components.editor.SummerNoteEditor;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.admin.view.theme.metronic.fields.ManyToOneField;
import io.lanrara.cms.config.CmsSettings;
import io.lanrara.cms.inquiry.data.InquiryDTO;
import io.lanrara.cms.inquiry.data.InquiryDetailTypeDTO;
import io.lanrara.cms.inquiry.data.InquiryMessageDTO;
import io.lanrara.cms.inquiry.data.InquiryMessageForm;
import io.lanrara.cms.inquiry.data.InquirySearchForm;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.config.FieldGroupConfig;
import io.lanrara.common.presentation.component.config.TabConfig;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.field.HtmlField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.service.FormValidationService;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.InquiryClientService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Inquiry Entity Service 가 제공하는 기능
 * <ul>
 *     <li>Inquiry 조회</li>
 *     <li>Inquiry 삭제</li>
 *     <li>Inquiry Reply 작성</li>
 * </ul>
 */
@Service
public class InquiryEntityService extends AbstractAdminEntityService<InquirySearchForm> {

    /**
     * Backend client for every inquiry call in this service; set once by the constructor and
     * shared by all methods and the dialog callbacks.
     */
    protected final InquiryClientService clientService;

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id skips all loading and falls through to the error form at the end of the
        // method; otherwise the id is normalized with NumberUtil.getLong and captured as idValue
        // for the later reply and delete callbacks.
        if (id != null) {
            final Long idValue = NumberUtil.getLong(id);
            ResponseWrapper<InquiryDTO> response = clientService.viewInquiry(idValue, null);
            if (response.isError()) {
                // A failed lookup returns a new bare form carrying only the message, not the
                // preset form.
                return new EntityForm().withError(response.getError().getMessage());
            }
            InquiryDTO dto = response.getData();

            // A preset form is reused so that fields the caller prepared survive; only without one
            // is a fresh form built from metadata.
            EntityForm entityForm = presetEntityForm == null ? getFreshEntityForm() : presetEntityForm;
            entityForm.setFieldValues(dto);

            // 답변을 하지 않은 상태이면 답변등록일 항목을 숨김
            entityForm.setHidden("repliedAt", (dto.getRepliedAt() == null));
            // 최근 답변자 항목 처리
            entityForm.setHidden("recentRepliedBy", (dto.getRecentRepliedBy() == null));
            // 조회 일자 관련 항목 처리
            entityForm.setHidden("lastViewedAt", (dto.getLastViewedAt() == null));

            // Content 필드는 제거 !!!
            entityForm.removeFields("content");

            // 최근 답변자 항목
            if (dto.getRecentRepliedBy() != null) {
                // recentRepliedBy 를 사용자명으로 변환
                User user = UserServiceHelper.getUserData(dto.getRecentRepliedBy());
                // The cast relies on the metadata declaring recentRepliedBy as a ReferencedField;
                // the stored value stays the user key while the shown text becomes that user's
                // login name.
                ReferencedField recentRepliedBy = (ReferencedField) entityForm.getFields().get("recentRepliedBy");
                recentRepliedBy.setDisplayValue(user.getLoginName());
            }

            // Messages Value 를 Component 로 치환
            ComponentField messages = (ComponentField) entityForm.getFields().get("messages");
            // 라벨 숨김
            messages.setShowLabel(false);

            // 메시지 구성자
            TemplateResourceParser parser = new TemplateResourceParser("templates/module/inquiry/inquiry_form.htm");
            // 컨텐츠 생성자
            TemplateResourceParser contentParser = new TemplateResourceParser(dto.getContent(), false);

            parser.setText("title", dto.getTitle());
            parser.setText("ticketNumber", "#" + dto.getTicketNumber());
            // Maps the stored detail-type code to its label through the options map, so a code
            // missing from the map gives a null label.
            parser.setText("inquiryDetailType", getInquiryDetailTypeOptions().get(dto.getInquiryDetailType()));
            parser.setText("timeAgo", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt()));
            // The inquiry body is parsed as markup (the false flag) and its elements are appended
            // into the template's content slot.
            parser.appendChild("content", contentParser.getContents().toArray(new Element[0]));
            // 사용자명
            ManyToOneField loginNameField = (ManyToOneField) FormHelper.createFormField((Field<?, ?>) entityForm.getFields().get("loginName"));
            // The field component is built from the form's own loginName definition; clearing the
            // label keeps it a bare value inside the template.
            loginNameField.setLabel(null);
            parser.appendChild("loginName", loginNameField.getElement());

            // 답변 가능 여부
            boolean showReplyForm = true;
            // Reply 포함 Chat 여부
            boolean chatMode = CmsSettings.getSettings().getInquiryChat();
            // 미답변이거나 chatMode 일 경우 답변글을 작성 할 수 있음
            if (dto.isReplied() && !chatMode) {
                // The reply editor shows when the inquiry is unanswered or chat mode is on. For
                // example, replied=true with chat off hides it, while replied=true with chat on
                // still shows it.
                showReplyForm = false;
            }

            // 답변 설정
            if (showReplyForm) {
                parser.setText("reply_title", MessageSourceHelper.getMessage("Inquiry_Reply"));
                // The editor binds to property "reply" and is not part of the entity form, so its
                // value is only read by the button handler below.
                final HtmlField field = new HtmlField().withPropertyName("reply").withErrorMessage("Inquiry_Reply_ErrorMessage").withHeight("200px");
                final SummerNoteEditor htmlField = (SummerNoteEditor) FormHelper.createHtmlField(field, null);
                htmlField.setLabel(null);

                final String confirmMessage = MessageSourceHelper.getMessage("Inquiry_Reply_ConfirmMessage");
                final Button saveButton = new Button();
                saveButton.addClassNames("btn", "btn-primary", "ms-3", "position-relative", "float-end");
                saveButton.setText(MessageSourceHelper.getMessage("REPLY"));
                saveButton.addClickListener(event -> {
                    // The value is read at click time, so the text sent is whatever is in the
                    // editor when the button is pressed.
                    String reply = htmlField.getValue();
                    // 기존 에러 메시지 초기화
                    parser.setText("error_message", "");
                    // StringUtils.isEmpty only rejects null or an empty string; a reply of spaces
                    // or empty markup tags passes and goes to confirmation.
                    if (StringUtils.isEmpty(reply)) {
                        htmlField.setInvalid(true);
                        parser.setText("error_message", MessageSourceHelper.getMessage("Inquiry_Reply_ErrorMessage"));
                    } else {
                        // Inquiry 답변 처리
                        ConfirmDialog dialog = new ConfirmDialog(AlertType.PRIMARY, confirmMessage, null, false, new ModalAction() {
                            @Override
                            public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                                // The form pairs the inquiry id captured when the view was built
                                // with the reply text read at click time.
                                InquiryMessageForm form = new InquiryMessageForm().withId(idValue).withContent(reply);
                                ResponseWrapper response = clientService.addInquiryMessage(form);
                                if (response.isError()) {
                                    String title = FormValidationService.getErrorOccurred();
                                    // The dialog error prefers the detailed message and falls back
                                    // to the short message when the detail is blank.
                                    String description = StringUtils.defaultIfBlank(response.getError().getDetailMessage(), response.getError().getMessage());
                                    dialog.showErrorProgressButton(title, description);
                                } else {
                                    dialog.showSuccessProgressButton(MessageSourceHelper.getMessage("Inquiry_Reply_Success"));
                                }
                            }
                        });
                        // Only the confirmation dialog is created and opened here; the backend
                        // call lives in the ModalAction above.
                        dialog.createDialog().open();
                    }
                });

                // The button and the editor go into separate template slots, so the template
                // decides their layout.
                parser.appendChild("reply_button", saveButton.getElement());
                parser.appendChild("reply_form", htmlField.getElement());
            } else {
                // 답변 폼을 숨김
                parser.hide("reply_button_wrapper", "reply_form");
            }

            // Messages are rendered in the order the DTO returns them; with none, the message list
            // slot stays empty.
            if (CollectionUtils.isNotEmpty(dto.getMessages())) {
                // Messages 처리 !!!
                for (InquiryMessageDTO message: dto.getMessages()) {
                    // 메시지 구성자
                    TemplateResourceParser messageParser = new TemplateResourceParser("templates/module/inquiry/inquiry_message.htm");

                    // 답변인가?
                    boolean isReply = message.isReply();
                    // Each message body is parsed as markup like the inquiry body, then appended
                    // into the message template's content slot.
                    String content = message.getContent();
                    // 등록일시
                    String timeAgo = LocalDateTimeUtil.getTimeAgo(message.getCreatedAt());

                    // Message 내용 가져오기
                    TemplateResourceParser messageContentParser = new TemplateResourceParser(content, false);

                    // Message (For Message Form)
                    messageParser.appendChild("content", messageContentParser.getContents().toArray(new Element[0]));

                    // Message 등록일시
                    messageParser.setText("timeAgo", timeAgo);

                    // In chat mode a reply gets a left margin (ms-12) and hides the question
                    // marker, and a question mirrors this with me-12. Outside chat mode both
                    // markers are hidden and no side offset is added.
                    if (chatMode) {
                        // 답글은 오른쪽, 질문은 왼쪽
                        if (isReply) {
                            messageParser.addClass("message_wrapper", "ms-12");
                            messageParser.hide("question");
                        } else {
                            messageParser.addClass("message_wrapper", "me-12");
                            messageParser.hide("answer");
                        }
                    } else {
                        // Chat 모드가 아니면 좌우 구분 표시를 하지 않음
                        messageParser.hide("question", "answer");
                    }

                    // 이름 처리
                    User messageUser = UserServiceHelper.getUserData(message.getCreatedBy());

                    // Messages are not form fields, so a read-only referenced field is built for
                    // each one, holding the creator key as its value and the login name as its
                    // display property.
                    ReferencedField writer = new ReferencedField(InquiryMessageDTO.class.getName(), User.class.getName())
                            .withPropertyName("writer")
                            .withReadOnly(true)
                            .withDisplayProperty(messageUser.getLoginName())
                            .withValue(message.getCreatedBy());

                    ManyToOneField writerField = (ManyToOneField) FormHelper.createFormField(writer);
                    writerField.setLabel(null);
                    // The display is set again on the built component using the resolved user's id
                    // and login name.
                    writerField.setDisplayValue(messageUser.getId(), messageUser.getLoginName());
                    messageParser.appendChild("loginName", writerField.getElement());

                    // A reply gets a delete button only while the inquiry itself has no
                    // lastViewedAt and the CMS setting allows it. The check is per inquiry, not
                    // per message: once the inquiry has been viewed, no reply in the thread can be
                    // deleted here.
                    if (isReply && dto.getLastViewedAt() == null &&
                            CmsSettings.getSettings().getInquiryDeleteUnreadReply()) {
                        // 최근 페이지 조회 일시가 없고 기존 답변 삭제 가능
                        Button deleteButton = new Button();
                        deleteButton.addClassNames("btn", "btn-danger", "ms-3", "position-relative", "float-end");
                        deleteButton.setText(MessageSourceHelper.getMessage("Button_Delete"));
                        deleteButton.addClickListener(event -> {
                            ConfirmDialog dialog = new ConfirmDialog(AlertType.DANGER, MessageSourceHelper.getMessage("InquiryMessage_Delete_Confirm"), MessageSourceHelper.getMessage("InquiryMessage_Delete_HelpText"), false, new ModalAction() {
                                @Override
                                public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                                    // The delete is addressed by both the inquiry id and the
                                    // message id.
                                    ResponseWrapper response = clientService.deleteInquiryReply(idValue, message.getId());
                                    if (response.isError()) {
                                        String title = FormValidationService.getErrorOccurred();
                                        String description = StringUtils.defaultIfBlank(response.getError().getDetailMessage(), response.getError().getMessage());
                                        dialog.showErrorProgressButton(title, description);
                                    } else {
                                        dialog.showSuccessProgressButton(MessageSourceHelper.getMessage("InquiryMessage_Delete_Success"));
                                    }
                                }
                            });
                            dialog.createDialog().open();
                        });
                        // The wrapper is made visible only for replies that receive a delete
                        // button.
                        messageParser.show("delete_button_wrapper");
                        messageParser.appendChild("delete_button_wrapper", deleteButton.getElement());
                    }

                    // The cast assumes the message template's root component is a Div.
                    Div messageDiv = (Div) messageParser.getComponent();

                    // 필드 컴포넌트에 메시지 각각 추가
                    parser.appendChild("message_list_wrapper", messageDiv.getElement());
                }
            }

            // The whole assembled template, including header, reply area and thread, becomes the
            // component of the messages field.
            messages.setComponent(parser.getComponent());

            return entityForm;
        }
        // Reached only when the id is null.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        // The result starts without an error, and the success path returns it unchanged.
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // 컬렉션 필드가 없거나 EntityList 인 경우 Inquiry 삭제 처리
            if (collectionField == null || collectionField instanceof EntityList) {
                // Ids arrive as strings and are parsed with Long.valueOf, so a non-numeric id
                // throws NumberFormatException before any backend call.
                List<Long> idValues = new ArrayList<>();
                for (String id: ids) {
                    idValues.add(Long.valueOf(id));
                }
                // All selected inquiries are deleted in one request; only the error is kept, not
                // the Boolean payload.
                ResponseWrapper<Boolean> response = clientService.deleteInquiry(new MultipleIdForm().withIds(idValues));
                if (response.isError()) {
                    result.setError(response.getError());
                }
            } else {
                // Records of a nested collection field are handled by the base class instead of
                // deleting inquiries.
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            // A null or empty id list yields a 400 error without contacting the backend.
            result.setError(new ErrorDTO("삭제할 Inquiry 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return InquiryDTO.class;
    }

    /**
     * tags, userId, userName, loginName 필드를 General 탭의 Description 영역으로 이동
     * @param metadata Entity(Metadata) 정보
     * @return Modified Entity(Metadata) 정보
     */
    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        // Regroups the four fields under the Description group of the General tab; other fields
        // keep their metadata position.
        metadata.getEntityForm()
                .moveFields(
                        TabConfig.create(TabEnumType.GENERAL),
                        FieldGroupConfig.create(GroupEnumType.DESCRIPTION),
                        "tags", "userId", "userName", "loginName"
                );
        return metadata;
    }

    @Override
    protected void constructEntityMetadata() {
        // inquiryDetailType 의 옵션 설정
        ComboField inquiryDetailType = (ComboField) entityMetadata.getField("inquiryDetailType");
        // The options are fetched while metadata is built; if the lookup fails, the combo gets an
        // empty map.
        inquiryDetailType.setOptions(getInquiryDetailTypeOptions());

        // The changed field is written back so the metadata holds the version with options.
        entityMetadata.overrideFieldMetadata(inquiryDetailType);
    }

    @Override
    public InquirySearchForm initializeSearchForm() {
        // The first page is zero-based, with ten rows per page.
        return new InquirySearchForm()
                .withPage(0)
                .withPageSize(10);
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.INQUIRY;
    }

    @Override
    public EntityList getEntityList(InquirySearchForm searchForm) {
        // The base class builds the list first; the search combo for inquiryDetailType is then
        // given the same label map used by the rows.
        EntityList entityList = super.getEntityList(searchForm);

        // inquiryDetailType 의 옵션 설정을 SearchField 에도 설정
        LinkedHashMap<String, String> inquiryDetailTypeOptions = getInquiryDetailTypeOptions();
        for (HeaderField field: entityList.getSearchFields()) {
            if (field.getPropertyName().equals("inquiryDetailType")) {
                ComboField inquiryDetailType = (ComboField) field.getField();
                inquiryDetailType.setOptions(inquiryDetailTypeOptions);
            }
        }

        return entityList;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        InquirySearchForm searchForm = (InquirySearchForm) entityList.getSearchForm();
        final ResponseListWrapper<InquiryDTO, InquirySearchForm> data = clientService.searchInquiries(searchForm);
        if (data.isError()) {
            // On a search error the list is returned with the message, leaving its records
            // unchanged.
            return entityList.withError(data.getError().getMessage());
        }
        // The search form is replaced by the one the server echoes back, so paging state follows
        // the server's view.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        LinkedHashMap<String, String> inquiryDetailTypeOptions = getInquiryDetailTypeOptions();

        // Header property names are computed only when rows exist, and each row copies just those
        // properties.
        if (CollectionUtils.isNotEmpty(data.getList())) {
            // Header 정보 취득
            String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[0]);

            for (InquiryDTO dto: data.getList()) {
                // After copying the header properties, two values are overwritten: the detail-type
                // code becomes its label, and recentRepliedBy becomes the replier's login name, or
                // null when the key is blank.
                CollectionRecord record = new CollectionRecord()
                        .addFields(dto, propertyNames)
                        .addField("inquiryDetailType", inquiryDetailTypeOptions.get(dto.getInquiryDetailType()))
                        .addField("recentRepliedBy", StringUtils.isNotBlank(dto.getRecentRepliedBy()) ? UserServiceHelper.getUserData(dto.getRecentRepliedBy()).getLoginName() : null);

                entityList.addRecord(record);
            }
        }

        return entityList;
    }

    /**
     * Inquiry Detail Type 값 목록 취득하기
     * @return Inquiry Detail Type 값 목록
     */
    protected LinkedHashMap<String, String> getInquiryDetailTypeOptions() {
        // LinkedHashMap keeps options in the order the detail types and their values are returned.
        // A key repeated in a later type overwrites the earlier label but keeps the earlier
        // position.
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        // Inquiry Detail Type 정보를 취득
        ResponseListWrapper<InquiryDetailTypeDTO, DefaultSearchForm> response = clientService.searchInquiryDetailTypes();
        if (!response.isError() && !CollectionUtils.isEmpty(response.getList())) {
            // 각 Detail Type 의 옵션 값을 모두 추가
            for (InquiryDetailTypeDTO dto : response.getList()) {
                options.putAll(dto.getOptionValues());
            }
            return options;
        }
        // An error or an empty list gives an empty map, never null, so callers can call get on it
        // directly.
        return options;
    }

    /**
     * The client is supplied through the constructor.
     */
    public InquiryEntityService(final InquiryClientService clientService) {
        this.clientService = clientService;
    }
}
