/*
 * Renders a paged list of comments for one parent entity and lets an admin add, reply to, edit,
 * delete and rate them in place. Each render loads the records through AdminEntityService, fills a
 * list template and then one detail template per comment, and wires click listeners onto the
 * template elements. Every action sends a request through CmsClientHelper's comment or feedback
 * client. A successful action calls renderComments again, which reloads the records and rebuilds
 * the whole view from scratch. The search form from the latest load holds the paging state and the
 * identifiers that every request is built from.
 */
package io.lanrara.admin.view.theme.metronic.module;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.DomListenerRegistration;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.components.editor.QuillEditor;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.comment.data.CommentCreateRequest;
import io.lanrara.cms.comment.data.CommentDTO;
import io.lanrara.cms.comment.data.CommentDeleteRequest;
import io.lanrara.cms.comment.data.CommentIdentifier;
import io.lanrara.cms.comment.data.CommentUpdateRequest;
import io.lanrara.cms.feedback.data.FeedbackIdentifier;
import io.lanrara.cms.feedback.data.FeedbackRequest;
import io.lanrara.cms.feedback.data.FeedbackRequestResult;
import io.lanrara.cms.feedback.data.FeedbackSummaryDTO;
import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CmsClientHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A div component whose content is fully replaced on every render; paging and actions only work
 * through renderComments, which must have run at least once, as the constructor ensures.
 */
@Tag("div")
public class BoardCommentListGrid extends Div {
    /**
     * Outer list template, parsed again on every render; it holds the add button, the paging
     * controls and the comment_list container.
     */
    private static final String TEMPLATE_LIST = "templates/module/board/board_comment_list.htm";
    /**
     * Per-comment template, parsed once for each record so every comment gets its own copy of the
     * elements.
     */
    private static final String TEMPLATE_DETAIL = "templates/module/board/board_comment_detail.htm";

    /**
     * Replaced by the reloaded result on each render; paging listeners write the updated search
     * form back into it before re-rendering.
     */
    private CollectionField<?> collectionField;
    private AdminEntityService adminEntityService;
    /**
     * Paging numbers are copied from the search form on each render and read only by
     * setPagingInfo; page is zero-based there.
     */
    private int totalCount;
    private int page;
    private int pageSize;
    private Element nextButton;
    private Element prevButton;

    private SearchForm searchForm;
    /**
     * Registrations are collected per render so they can be emptied by clearButtonEvents before
     * the next render adds new ones.
     */
    private List<DomListenerRegistration> pagingButtonListeners = new ArrayList<>();
    private List<DomListenerRegistration> replyButtonListeners = new ArrayList<>();
    private List<DomListenerRegistration> feedbackButtonListeners = new ArrayList<>();
    private List<DomListenerRegistration> deleteButtonListeners = new ArrayList<>();
    /**
     * Parser of the list template from the most recent render; setPagingInfo reads its paging
     * elements, so it must be set first.
     */
    private TemplateResourceParser parser;
    private Div div;

    /**
     * Fixed at construction; getUseFeedback checks it for the "||" marker on every render.
     */
    private final String parentId;

    public BoardCommentListGrid(CollectionField<?> collectionField, AdminEntityService adminEntityService) {
        this.collectionField = collectionField;
        this.adminEntityService = adminEntityService;
        this.parentId = collectionField.getParentIdToString();

        // The first render also loads the first batch of records, so the component shows data as
        // soon as it is built.
        renderComments();
    }

    private void renderComments() {
        // Drops the previous render's content so that a re-render after an action or page change
        // replaces the view instead of stacking a second copy.
        getElement().removeAllChildren();

        parser = new TemplateResourceParser(TEMPLATE_LIST);
        div = (Div) parser.getComponent();

        // Reload uses the search form inside collectionField, so a page change stored there by a
        // paging listener takes effect here.
        this.collectionField = adminEntityService.getSubCollectionRecords(collectionField);

        searchForm = collectionField.getSearchForm();
        page = collectionField.getSearchForm().getPage();
        pageSize = collectionField.getSearchForm().getPageSize();
        totalCount = collectionField.getSearchForm().getTotalCount();

        // Lists are emptied before setPagingInfo adds the new paging registrations for this
        // render.
        clearButtonEvents();
        setPagingInfo();

        Element commentAddButton = parser.getElementByTemplateId("comment_add_button");
        commentAddButton.addEventListener("click", (DomEventListener & Serializable) e -> {
            // A null parent id makes the new comment a top-level comment, unlike the reply button,
            // which passes the replied-to comment's id.
            openCreateCommentDialog(null);
        });

        Div commentList = (Div) parser.getComponentByTemplateId("comment_list");

        if (CollectionUtils.isNotEmpty(collectionField.getRecords())) {
            // Computed once per render and not per record, since it may take two remote lookups.
            boolean useFeedback = getUseFeedback();

            for (CollectionRecord record : collectionField.getRecords()) {
                // Parser 다시 초기화
                TemplateResourceParser commentParser = new TemplateResourceParser(TEMPLATE_DETAIL);

                // Records without a "comment" attribute are skipped and render nothing.
                if (!record.getAttributes().containsKey("comment")) {
                    continue;
                }
                CommentDTO dto = (CommentDTO) record.getAttributes().get("comment");

                int depth = dto.getDepth();

                // 프로필 정보 추가
                ProfileDTO profile = dto.getProfile();
                // The background image is set only when the profile has an asset with a non-empty
                // URL; the URL is made root-relative by prefixing "/".
                if (profile.getProfileAsset() != null && StringUtils.isNotEmpty(profile.getProfileAsset().getAssetUrl())) {
                    Element profileImage = commentParser.getElementByTemplateId("comment_profile_image");
                    profileImage.getStyle().set("background-image", "url('/" + profile.getProfileAsset().getAssetUrl() + "')");
                }

                commentParser.setText("comment_writer", dto.getNickname());
                // This id is the target that reply anchors on deeper comments point at, for
                // example "comment-42" for comment 42.
                commentParser.setAttribute("comment_writer", "id", "comment-" + dto.getId());

                String createdAt = LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt());
                commentParser.setText("comment_createdAt_ago", createdAt);
                // StringUtils.left keeps at most 50 characters, so a 120-character content shows
                // its first 50 and shorter content shows in full.
                commentParser.setText("comment_summary", StringUtils.left(dto.getContent(), 50));
                commentParser.setText("comment_createdAt", LocalDateTimeUtil.format(dto.getCreatedAt()));

                if (useFeedback) {
                    addFeedbackElement(commentParser, dto);
                } else {
                    removeFeedbackElement(commentParser);
                }

                // Inactive comments lose their update, delete and reply buttons, so they cannot be
                // changed from this view.
                if (dto.isActive()) {
                    addActionButtonElement(commentParser, dto);
                } else {
                    removeActionButtonElement(commentParser);
                }

                // 컨텐츠 정보 추가
                Div contents = (Div) commentParser.getComponentByTemplateId("comment_contents");
                // The comment content is parsed as markup and its resulting elements are appended,
                // so it shows formatted rather than as plain text.
                TemplateResourceParser contentsParser = new TemplateResourceParser(dto.getContent(), false);
                contents.getElement().appendChild(contentsParser.getContents().toArray(new Element[0]));

                Div commentLayer = (Div) commentParser.getComponent();

                // Depth 1 is a top-level comment: no indent and no parent line. Depth 2 gets the
                // ms-10 indent with the parent line hidden. Depth 3 and deeper also get the indent
                // plus a "reply to" link. For example a depth-3 reply whose parent is comment 42
                // runs pointComment('comment-42') in the browser when the link is clicked.
                if (depth > 1) {
                    String margin = "ms-10";

                    if (depth > 2) {
                        // Clears the template text first so the anchor is the only content of the
                        // parent line.
                        commentParser.setText("comment_parent", "");

                        Anchor anchor = new Anchor();
                        anchor.setText(dto.getParentCommentNickname() + " 에 답장");

                        anchor.getElement().addEventListener("click", (DomEventListener & Serializable) event ->
                                UI.getCurrent().getPage().executeJs("pointComment('comment-" + dto.getParentCommentId() + "');"));

                        commentParser.appendChild("comment_parent", anchor.getElement());
                    } else {
                        commentParser.hide("comment_parent");
                    }

                    commentLayer.addClassNames(margin);
                } else {
                    commentParser.hide("comment_parent");
                }

                commentList.add(commentLayer);
            }
        } else {
            // With no records the list container shows a single padded message instead of comment
            // cards.
            Div noRecords = ComponentHelper.div(commentList, "p-40", "text-gray-800", "my-20");
            noRecords.setText("작성된 Comment 가 없습니다.");
        }


        // The list template is attached only after all comment cards have been added to it.
        add(div);
    }

    /**
     * Decides whether helpful/unhelpful controls are shown. A parentId containing "||" is read as
     * an article identifier; the article is fetched, its service entity id is parsed as the board
     * id, and the board's config flag decides. Any other parentId shows feedback.
     */
    private boolean getUseFeedback() {
        if (StringUtils.contains(parentId, "||")) {
            // Feedback 정보 표시 여부 판단
            ArticleIdentifier articleIdentifier = ArticleIdentifier.toArticleIdentifier(parentId);
            ResponseWrapper<ArticleDTO> response = CmsClientHelper.getArticleClientService().findArticle(articleIdentifier);
            ArticleDTO article = response.getData();

            // Long.valueOf throws NumberFormatException if the article's service entity id is not
            // a decimal number.
            Long boardId = Long.valueOf(article.getServiceEntityId());
            BoardDTO board = CmsClientHelper.getBoardClientService().findBoard(boardId).getData();

            boolean useFeedback = board.getConfig().isUseFeedback();
            return useFeedback;
        }

        return true;
    }

    /**
     * Wires delete, reply and update buttons of one comment card; each lambda captures this card's
     * dto, so clicks act on that comment only.
     */
    private void addActionButtonElement(TemplateResourceParser commentParser, CommentDTO dto) {
        Element deleteConfirmButton = commentParser.getElementByTemplateId("comment_delete_button_popup");
        DomListenerRegistration deleteEvent = deleteConfirmButton.addEventListener("click", (DomEventListener & Serializable) e -> {
            ConfirmDialog confirm = new ConfirmDialog(AlertType.DANGER, "이 Comment를 삭제하시겠습니까?",
                    "삭제된 Comment는 복구할 수 없으며, 설정에 따라 Front 사이트에 삭제된 Comment 라고 표시될 수 있습니다.",
                    new ModalAction() {
                        @Override
                        public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                            // The delete request is sent only from the confirm dialog's action,
                            // after the user confirms.
                            EntityOperationResult result = deleteComment(dto.getId());
                            if (result.isError()) {
                                // On failure the server error message is shown for 10 seconds in
                                // the middle of the screen and the list is not re-rendered.
                                Notification warning = ComponentHelper.createFailedNotification(result.getError().getMessage());
                                warning.setPosition(Notification.Position.MIDDLE);
                                warning.setDuration(10000);
                                warning.open();
                            } else {
                                // On success the dialog's progress button reports success and the
                                // list is rebuilt, so the deleted comment's new state is shown.
                                dialog.showSuccessProgressButton("정상적으로 삭제 되었습니다.", false);

                                renderComments();
                            }
                        }
                    });

            Dialog dialog = confirm.createDialog();
            dialog.open();
        });

        deleteButtonListeners.add(deleteEvent);

        Element replyButton = commentParser.getElementByTemplateId("comment_reply_button");
        DomListenerRegistration replyEvent = replyButton.addEventListener("click", (DomEventListener & Serializable) e -> {
            // Passing this comment's id makes the dialog create a reply under it.
            openCreateCommentDialog(dto.getId());
        });

        replyButtonListeners.add(replyEvent);

        Element updateButton = commentParser.getElementByTemplateId("comment_update_button");
        DomListenerRegistration updateEvent = updateButton.addEventListener("click", (DomEventListener & Serializable) e -> {
            openUpdateCommentDialog(dto);
        });
        replyButtonListeners.add(updateEvent);
    }

    private void removeActionButtonElement(TemplateResourceParser commentParser) {
        // Elements are removed from the card rather than hidden, so nothing clickable remains for
        // inactive comments.
        commentParser.removeFromParent("comment_update_button");
        commentParser.removeFromParent("comment_delete_button_popup");
        commentParser.removeFromParent("comment_reply_button");
    }

    /**
     * Fills the helpful/unhelpful counters and wires the two rating buttons for one comment.
     */
    private void addFeedbackElement(TemplateResourceParser commentParser, CommentDTO dto) {
        // 도움됨/도움 안됨 피드백
        FeedbackSummaryDTO feedback = dto.getFeedbackSummary();
        // A comment without a feedback summary shows "0" for both counters.
        String helpfulCount = feedback == null ? "0" : String.valueOf(feedback.getHelpfulCount());
        String unhelpfulCount = feedback == null ? "0" : String.valueOf(feedback.getUnHelpfulCount());
        commentParser.setText("comment_helpful_count", helpfulCount);
        commentParser.setText("comment_unhelpful_count", unhelpfulCount);

        Element helpfulButton = commentParser.getElementByTemplateId("comment_helpful_button");
        DomListenerRegistration helpfulEvent = helpfulButton.addEventListener("click", (DomEventListener & Serializable) e -> {
            // true records a helpful vote; on success the list is rebuilt so the counters show the
            // server's new totals.
            EntityOperationResult result = requestFeedback(dto.getId(), true);
            if (result.isError()) {
                Notification warning = ComponentHelper.createFailedNotification(result.getError().getMessage());
                warning.setPosition(Notification.Position.MIDDLE);
                warning.setDuration(10000);
                warning.open();
            } else {
                renderComments();
            }
        });

        Element unhelpfulButton = commentParser.getElementByTemplateId("comment_unhelpful_button");
        DomListenerRegistration unhelpfulEvent = unhelpfulButton.addEventListener("click", (DomEventListener & Serializable) e -> {
            // Same flow as the helpful button with helpful set to false.
            EntityOperationResult result = requestFeedback(dto.getId(), false);
            if (result.isError()) {
                Notification warning = ComponentHelper.createFailedNotification(result.getError().getMessage());
                warning.setPosition(Notification.Position.MIDDLE);
                warning.setDuration(10000);
                warning.open();
            } else {
                renderComments();
            }
        });

        feedbackButtonListeners.add(helpfulEvent);
        feedbackButtonListeners.add(unhelpfulEvent);
    }

    private void removeFeedbackElement(TemplateResourceParser commentParser) {
        // All four feedback elements are removed when the board does not use feedback, leaving no
        // counters or buttons.
        commentParser.removeFromParent("comment_helpful_count");
        commentParser.removeFromParent("comment_unhelpful_count");
        commentParser.removeFromParent("comment_helpful_button");
        commentParser.removeFromParent("comment_unhelpful_button");
    }

    /**
     * Builds a modal form from the add template for a new comment; parentCommentId is null for a
     * top-level comment or the id of the comment being replied to.
     */
    private void openCreateCommentDialog(Long parentCommentId) {
        Dialog addDialog = new Dialog();
        // The dialog closes only through its own buttons, so a click outside it does not discard
        // the typed input.
        addDialog.setCloseOnOutsideClick(false);

        HorizontalLayout layout = new HorizontalLayout();
        TemplateResourceParser parser = new TemplateResourceParser("templates/module/board/board_comment_add.htm");

        // 상단 닉네임 추가
        Div nicknameDiv = (Div) parser.getComponentByTemplateId("nickname_field");
        TextField nickname = new TextField();
        nickname.setLabel(MessageSourceHelper.getMessage("Comment_Nickname"));
        nickname.setSizeFull();
        nicknameDiv.add(nickname);

        // Comment 추가
        QuillEditor editor = new QuillEditor("Comment", "");
        editor.setHeight("200px");
        Div fieldDiv = (Div) parser.getComponentByTemplateId("comment_field");
        fieldDiv.add(editor);

        // 익명 여부 추가
        RadioButtonGroup<String> anonymousRadio = new RadioButtonGroup<>();
        anonymousRadio.setLabel(MessageSourceHelper.getMessage("Comment_Anonymous"));
        anonymousRadio.setHelperText(MessageSourceHelper.getMessage("Comment_Anonymous_HelpText"));
        anonymousRadio.setItems("Yes", "No");
        // BooleanUtils.toString(false, ...) yields "No", so both radios start at "No".
        anonymousRadio.setValue(BooleanUtils.toString(false, "Yes", "No", null));

        Div anonymousDiv = (Div) parser.getComponentByTemplateId("anonymous_field");
        anonymousDiv.add(anonymousRadio);

        // hidden 설정 여부 추가
        RadioButtonGroup<String> hiddenRadio = new RadioButtonGroup<>();
        hiddenRadio.setLabel(MessageSourceHelper.getMessage("Comment_Hidden"));
        hiddenRadio.setHelperText(MessageSourceHelper.getMessage("Comment_Hidden_HelpText"));
        hiddenRadio.setItems("Yes", "No");
        hiddenRadio.setValue(BooleanUtils.toString(false, "Yes", "No", null));

        Div hiddenDiv = (Div) parser.getComponentByTemplateId("hidden_field");
        hiddenDiv.add(hiddenRadio);

        // Close 버튼
        Element closeButton = parser.getElementByTemplateId("button_close");
        // Close and cancel only close the dialog; nothing is sent.
        closeButton.addEventListener("click", (DomEventListener & Serializable) event -> addDialog.close());

        // Cancel 버튼
        Element cancelButton = parser.getElementByTemplateId("button_cancel");
        cancelButton.addEventListener("click", (DomEventListener & Serializable) event -> addDialog.close());

        // Submit 버튼
        Element submitButton = parser.getElementByTemplateId("button_submit");
        submitButton.addEventListener("click", (DomEventListener & Serializable) event -> {
            // BooleanUtils.toBoolean maps "Yes" to true and "No" or a null selection to false.
            EntityOperationResult result = createComment(parentCommentId, nickname.getValue(), editor.getValue(), BooleanUtils.toBoolean(anonymousRadio.getValue()), BooleanUtils.toBoolean(hiddenRadio.getValue()));
            if (result.isError()) {
                Notification warning = ComponentHelper.createFailedNotification(result.getError().getMessage());
                warning.setPosition(Notification.Position.MIDDLE);
                warning.setDuration(10000);
                warning.open();

                // On error the dialog stays open with the entered values so the user can correct
                // and resubmit.
                return;
            }

            addDialog.close();

            // The dialog is closed before the list is rebuilt to show the new comment.
            renderComments();
        });

        layout.add((Div) parser.getComponent());
        addDialog.add(layout);

        addDialog.open();
    }

    /**
     * Same form as the create dialog, but from the update template and prefilled from the comment;
     * submit updates that comment by its id.
     */
    private void openUpdateCommentDialog(CommentDTO dto) {
        Dialog addDialog = new Dialog();
        addDialog.setCloseOnOutsideClick(false);

        HorizontalLayout layout = new HorizontalLayout();
        TemplateResourceParser parser = new TemplateResourceParser("templates/module/board/board_comment_update.htm");

        // 상단 닉네임 추가
        Div nicknameDiv = (Div) parser.getComponentByTemplateId("nickname_field");
        TextField nickname = new TextField();
        nickname.setLabel(MessageSourceHelper.getMessage("Comment_Nickname"));
        nickname.setValue(dto.getNickname());
        nickname.setSizeFull();
        nicknameDiv.add(nickname);

        // Comment 추가
        QuillEditor editor =  new QuillEditor(MessageSourceHelper.getMessage("Comment_Content"), "");
        editor.setValue(dto.getContent());
        editor.setHeight("200px");
        Div fieldDiv = (Div) parser.getComponentByTemplateId("comment_field");
        fieldDiv.add(editor);

        // 익명 여부 추가
        RadioButtonGroup<String> anonymousRadio = new RadioButtonGroup<>();
        anonymousRadio.setLabel(MessageSourceHelper.getMessage("Comment_Anonymous"));
        anonymousRadio.setHelperText(MessageSourceHelper.getMessage("Comment_Anonymous_HelpText"));
        anonymousRadio.setItems("Yes", "No");
        // A comment with isAnonymous() true preselects "Yes", otherwise "No"; the hidden radio
        // below follows the same mapping.
        anonymousRadio.setValue(BooleanUtils.toString(dto.isAnonymous(), "Yes", "No", null));

        Div anonymousDiv = (Div) parser.getComponentByTemplateId("anonymous_field");
        anonymousDiv.add(anonymousRadio);

        // hidden 설정 여부 추가
        RadioButtonGroup<String> hiddenRadio = new RadioButtonGroup<>();
        hiddenRadio.setLabel(MessageSourceHelper.getMessage("Comment_Hidden"));
        hiddenRadio.setHelperText(MessageSourceHelper.getMessage("Comment_Hidden_HelpText"));
        hiddenRadio.setItems("Yes", "No");
        hiddenRadio.setValue(BooleanUtils.toString(dto.isHidden(), "Yes", "No", null));

        Div hiddenDiv = (Div) parser.getComponentByTemplateId("hidden_field");
        hiddenDiv.add(hiddenRadio);

        // Close 버튼
        Element closeButton = parser.getElementByTemplateId("button_close");
        closeButton.addEventListener("click", (DomEventListener & Serializable) event -> addDialog.close());

        // Cancel 버튼
        Element cancelButton = parser.getElementByTemplateId("button_cancel");
        cancelButton.addEventListener("click", (DomEventListener & Serializable) event -> addDialog.close());

        // Submit 버튼
        Element submitButton = parser.getElementByTemplateId("button_submit");
        submitButton.addEventListener("click", (DomEventListener & Serializable) event -> {
            // The id comes from the dto captured when the dialog opened, not from the form.
            EntityOperationResult result = updateComment(dto.getId(), nickname.getValue(), editor.getValue(), BooleanUtils.toBoolean(anonymousRadio.getValue()), BooleanUtils.toBoolean(hiddenRadio.getValue()));
            if (result.isError()) {
                Notification warning = ComponentHelper.createFailedNotification(result.getError().getMessage());
                warning.setPosition(Notification.Position.MIDDLE);
                warning.setDuration(10000);
                warning.open();

                return;
            }

            addDialog.close();

            renderComments();
        });

        layout.add((Div) parser.getComponent());
        addDialog.add(layout);

        addDialog.open();
    }


    /**
     * Sends a create request and reports only failure: the returned result carries the response
     * error when there is one and is otherwise empty. The identifier has no comment id; the parent
     * comment id, if any, travels in the request, and tags, assets and password are sent as null.
     */
    protected EntityOperationResult createComment(Long parentCommentId, String nickname, String content, boolean anonymous, boolean hidden) {
        EntityOperationResult result = new EntityOperationResult();

        CommentIdentifier identifier = createCommentIdentifier(null);

        CommentCreateRequest request = new CommentCreateRequest()
                .withServiceIdentifier(identifier)
                .withParentCommentId(parentCommentId)
                .withNickname(nickname)
                .withContent(content)
                .withAnonymous(anonymous)
                .withHidden(hidden)
                .withTags(null)
                .withAssets(null)
                .withPassword(null);

        // The created CommentDTO in the response is not used; the following re-render reloads it
        // from the server.
        ResponseWrapper<CommentDTO> response = CmsClientHelper.getCommentClientService().createComment(request);

        if (response.isError()) {
            result.setError(response.getError());
        }

        return result;
    }

    /**
     * Like createComment, but the comment id is set both in the identifier and in the request
     * itself.
     */
    protected EntityOperationResult updateComment(Long commentId, String nickname, String content, boolean anonymous, boolean hidden) {
        EntityOperationResult result = new EntityOperationResult();

        CommentIdentifier identifier = createCommentIdentifier(commentId);

        CommentUpdateRequest request = new CommentUpdateRequest()
                .withServiceIdentifier(identifier)
                .withId(commentId)
                .withNickname(nickname)
                .withContent(content)
                .withAnonymous(anonymous)
                .withHidden(hidden)
                .withTags(null)
                .withAssets(null)
                .withPassword(null);

        ResponseWrapper<CommentDTO> response = CmsClientHelper.getCommentClientService().updateComment(request);

        if (response.isError()) {
            result.setError(response.getError());
        }

        return result;
    }

    /**
     * Deletion counts as failed either when the response reports an error or when its data is
     * false; the latter case gets a generic message with code 500.
     */
    private EntityOperationResult deleteComment(Long commentId) {
        EntityOperationResult result = new EntityOperationResult();

        CommentIdentifier commentIdentifier = createCommentIdentifier(commentId);

        // The request takes a list of identifiers, here only the single comment's.
        CommentDeleteRequest request = new CommentDeleteRequest()
                .addIdentifiers(commentIdentifier);

        ResponseWrapper<Boolean> response = CmsClientHelper.getCommentClientService().deleteComments(request);
        if (response.isError()) {
            result.setError(response.getError());
        } else if (!response.getData()) {
            result.setError(new ErrorDTO("삭제 중 오류가 발생했습니다.", 500));
        }

        return result;
    }

    /**
     * Votes on a comment: the feedback identifier is derived from the comment's identifier, and
     * helpful selects the vote direction.
     */
    private EntityOperationResult requestFeedback(Long commentId, boolean helpful) {
        EntityOperationResult result = new EntityOperationResult();

        CommentIdentifier identifier = createCommentIdentifier(commentId);
        FeedbackIdentifier feedbackIdentifier = identifier.createFeedbackIdentifier();

        FeedbackRequest request = new FeedbackRequest()
                .withServiceIdentifier(feedbackIdentifier)
                .withHelpful(helpful);

        ResponseWrapper<FeedbackRequestResult> response = CmsClientHelper.getFeedbackClientService().requestFeedback(request);
        if (response.isError()) {
            result.setError(response.getError());
        }

        return result;
    }

    /**
     * Identifier fields come from the search form of the latest render, so requests always target
     * the entity currently listed; the service alias is fixed to "ARTICLE", and commentId may be
     * null for a new comment.
     */
    protected CommentIdentifier createCommentIdentifier(Long commentId) {
        return new CommentIdentifier()
                .withServiceId(searchForm.getServiceId())
                .withServiceEntityId(searchForm.getServiceEntityId())
                .withParentServiceEntityId(searchForm.getParentServiceEntityId())
                .withServiceAlias("ARTICLE")
                .withId(commentId);
    }

    /**
     * Empties each of the four registration lists left from the previous render.
     */
    private void clearButtonEvents() {
        if (CollectionUtils.isNotEmpty(feedbackButtonListeners)) {
            feedbackButtonListeners.clear();
        }

        if (CollectionUtils.isNotEmpty(pagingButtonListeners)) {
            pagingButtonListeners.clear();
        }

        if (CollectionUtils.isNotEmpty(replyButtonListeners)) {
            replyButtonListeners.clear();
        }

        if (CollectionUtils.isNotEmpty(deleteButtonListeners)) {
            deleteButtonListeners.clear();
        }
    }

    /**
     * Builds the "from - to of total" label with a zero-based page and shows or hides the
     * prev/next buttons. With pageSize 10: total 0 gives "No records"; total 7 gives "1 - 7 of 7";
     * total 25 on page 2 gives 21 as start, and since 30 exceeds 25 the label is "21 - 25 of 25";
     * total 30 on page 1 gives "11 - 20 of 30".
     */
    protected String setPagingInfo() {
        String info;
        if (totalCount == 0) {
            info = "No records";
        } else if (totalCount < pageSize) {
            info = 1 + " - " + totalCount + " of " + totalCount;
        } else if (totalCount < (page + 1) * pageSize) {
            info = (page * pageSize + 1) + " - " + totalCount + " of " + totalCount;
        } else {
            info = (page * pageSize + 1) + " - " + ((page + 1) * pageSize) + " of " + totalCount;
        }

        // prev is shown on any page after the first; next only while records remain past this
        // page, e.g. total 25, page 2: 30 < 25 is false, so next is hidden.
        boolean prev = page > 0;
        boolean next = (page + 1) * pageSize < totalCount;

        parser.setText("comment_paging_total", info);

        // The buttons belong to the list template parsed in this render, so listeners go onto the
        // fresh elements each time.
        nextButton = parser.getElementByTemplateId("comment_paging_next_button");
        prevButton = parser.getElementByTemplateId("comment_paging_prev_button");

        if (prev) {
            ComponentHelper.show(prevButton);

            DomListenerRegistration listener = prevButton.addEventListener("click", (DomEventListener & Serializable) e -> {
                // Moves the shared search form back one page and stores it in collectionField,
                // where the re-render's reload reads it.
                searchForm.setPage(searchForm.getPage() - 1);
                collectionField.setSearchForm(searchForm);

                renderComments();
            });
            pagingButtonListeners.add(listener);
        } else {
            ComponentHelper.hide(prevButton);
        }

        if (next) {
            ComponentHelper.show(nextButton);

            DomListenerRegistration listener = nextButton.addEventListener("click", (DomEventListener & Serializable) e -> {
                // Same as the prev button but one page forward.
                searchForm.setPage(searchForm.getPage() + 1);
                collectionField.setSearchForm(searchForm);

                renderComments();
            });
            pagingButtonListeners.add(listener);
        } else {
            ComponentHelper.hide(nextButton);
        }

        // Returns the label that was also written into the template.
        return info;
    }
}
