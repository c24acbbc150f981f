/*
 * Renders a paged list of comments for one parent entity from HTML templates and lets an admin
 * add, reply to, edit, delete and rate those comments. renderComments reloads the records through
 * AdminEntityService, fills the list template with one detail template per comment, and attaches
 * click listeners. Every successful action and every paging click calls renderComments again, so
 * the view is always rebuilt from freshly loaded data. The search form captured on each render
 * supplies the identifier values that createCommentIdentifier puts on every write. Remote calls go
 * through lazily resolved static client services, and failures are shown as a ten-second
 * notification.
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
import com.vaadin.flow.dom.DomListenerRegistration;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.components.editor.SummerNoteEditor;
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
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CommentClientService;
import io.lanrara.endpoint.cms.FeedbackClientService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

@Tag("div")
public class BoardCommentListGrid extends Div {

	/**
	 * The list template holds the add button, the paging controls and the comment_list container;
	 * each comment is drawn from a fresh copy of the detail template below.
	 */
	private static final String TEMPLATE_LIST = "templates/module/board/board_comment_list.htm";
	private static final String TEMPLATE_DETAIL = "templates/module/board/board_comment_detail.htm";

	/**
	 * These client services are shared by all instances and stay null until their getter first
	 * runs, so code in this class reaches them only through the getters.
	 */
	private static ArticleClientService articleClientService;
	private static BoardClientService boardClientService;
	private static CommentClientService commentClientService;
	private static FeedbackClientService feedbackClientService;

	/**
	 * Fetches the bean from the application context on first use and caches it in the static
	 * field; the other three getters follow the same pattern.
	 */
	public static ArticleClientService getArticleClientService() {
		if (articleClientService == null) {
			articleClientService = ApplicationContextHolder.getBean(ArticleClientService.class);
		}
		return articleClientService;
	}

	public static BoardClientService getBoardClientService() {
		if (boardClientService == null) {
			boardClientService = ApplicationContextHolder.getBean(BoardClientService.class);
		}
		return boardClientService;
	}

	public static CommentClientService getCommentClientService() {
		if (commentClientService == null) {
			commentClientService = ApplicationContextHolder.getBean(CommentClientService.class);
		}
		return commentClientService;
	}

	public static FeedbackClientService getFeedbackClientService() {
		if (feedbackClientService == null) {
			feedbackClientService = ApplicationContextHolder.getBean(FeedbackClientService.class);
		}
		return feedbackClientService;
	}

	/**
	 * Replaced on every render by the result of getSubCollectionRecords; it carries both the
	 * current page of records and the search form holding the paging state.
	 */
	private CollectionField<?> collectionField;
	private AdminEntityService adminEntityService;
	/**
	 * totalCount, page and pageSize are copied from the search form on each render; page is
	 * zero-based, as the start index page * pageSize + 1 in setPagingInfo shows.
	 */
	private int totalCount;
	private int page;
	private int pageSize;
	/**
	 * Reassigned on every render to the paging buttons of the newly parsed list template.
	 */
	private Element nextButton;
	private Element prevButton;
	/**
	 * The paging listeners change the page on this object and hand it back to collectionField, so
	 * the next reload fetches that page.
	 */
	private FieldsSearchForm searchForm;

	/**
	 * These lists hold the registrations returned when listeners are attached; clearButtonEvents
	 * empties all of them at the start of each render.
	 */
	private List<DomListenerRegistration> pagingButtonListeners = new ArrayList<>();
	private List<DomListenerRegistration> replyButtonListeners = new ArrayList<>();
	private List<DomListenerRegistration> feedbackButtonListeners = new ArrayList<>();
	private List<DomListenerRegistration> deleteButtonListeners = new ArrayList<>();
	/**
	 * Points at the list template of the latest render; setPagingInfo writes into it, so it must
	 * be replaced before paging is set up.
	 */
	private TemplateResourceParser parser;
	private Div div;

	/**
	 * Read once in the constructor; getUseFeedback treats a value containing "||" as an article
	 * identifier.
	 */
	private final String parentId;

	public BoardCommentListGrid(CollectionField<?> collectionField,
								AdminEntityService adminEntityService) {
		this.collectionField = collectionField;
		this.adminEntityService = adminEntityService;
		this.parentId = collectionField.getParentIdToString();
		// Renders straight away, so the component is already filled when the constructor returns.
		renderComments();
	}

	/**
	 * The steps run in a fixed order: old children are removed, a new list template is parsed, the
	 * records are reloaded, the paging fields are copied, and only then is paging drawn and each
	 * comment built; the filled template is added last.
	 */
	final void renderComments() {
		getElement().removeAllChildren();
		parser = new TemplateResourceParser(TEMPLATE_LIST);
		div = (Div) parser.getComponent();
		// Reloads records for whatever page the search form currently names, which is how paging
		// and post-action refreshes show current data.
		this.collectionField = this.adminEntityService.getSubCollectionRecords(this.collectionField);
		this.searchForm = this.collectionField.getSearchForm();
		this.page = this.collectionField.getSearchForm().getPage();
		this.pageSize = this.collectionField.getSearchForm().getPageSize();
		this.totalCount = this.collectionField.getSearchForm().getTotalCount();
		// 버튼을 초기화하고 다시 Render해준다.
		clearButtonEvents();
		setPagingInfo();
		Element commentAddButton = parser.getElementByTemplateId("comment_add_button");
		commentAddButton.addEventListener("click", e -> {
			// A null parent id makes the new comment top-level rather than a reply.
			openCreateCommentDialog(null);
		});
		Div commentList = (Div) parser.getComponentByTemplateId("comment_list");
		if (CollectionUtils.isNotEmpty(collectionField.getRecords())) {
			// Resolved once per render rather than per comment, because for an article parent it
			// takes two remote lookups.
			boolean useFeedback = getUseFeedback();
			for (CollectionRecord record : collectionField.getRecords()) {
				// A fresh detail template is parsed for each record; records without a "comment"
				// attribute are skipped and produce no entry.
				TemplateResourceParser commentParser = new TemplateResourceParser(TEMPLATE_DETAIL);
				if (!record.getAttributes().containsKey("comment")) {
					continue;
				}
				CommentDTO dto = (CommentDTO) record.getAttributes()
													.get("comment");
				int depth = dto.getDepth();
				ProfileDTO profile = dto.getProfile();
				// The background image is set only when the profile has an asset with a non-empty
				// URL, which is prefixed with "/"; for example an asset URL "img/a.png" becomes
				// url('/img/a.png').
				if (profile.getProfileAsset() != null && StringUtils.isNotEmpty(profile.getProfileAsset()
																					   .getAssetUrl())) {
					Element profileImage = commentParser.getElementByTemplateId("comment_profile_image");
					profileImage.getStyle()
								.set("background-image", "url('/" + profile.getProfileAsset()
																		   .getAssetUrl()
										+ "')");
				}
				commentParser.setText("comment_writer", dto.getNickname());

				// The id "comment-<id>" is the target that the pointComment script call on deeper
				// replies jumps to.
				commentParser.setAttribute("comment_writer", "id", "comment-" + dto.getId());
				String createdAt = LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt());
				commentParser.setText("comment_createdAt_ago", createdAt);
				// The summary is the first 50 characters of the raw content, markup included.
				commentParser.setText("comment_summary", StringUtils.left(dto.getContent(), 50));
				commentParser.setText("comment_createdAt", LocalDateTimeUtil.format(dto.getCreatedAt()));
				if (useFeedback) {
					addFeedbackElement(commentParser, dto);
				} else {
					removeFeedbackElement(commentParser);
				}
				// Inactive comments lose their update, delete and reply buttons, so they cannot be
				// edited, deleted or replied to from here.
				if (dto.isActive()) {
					addActionButtonElement(commentParser, dto);
				} else {
					removeActionButtonElement(commentParser);
				}
				Div contents = (Div) commentParser.getComponentByTemplateId("comment_contents");
				// The content is parsed as markup and its top-level elements are appended, so
				// formatting from the editor is kept in the rendered comment.
				TemplateResourceParser contentsParser = new TemplateResourceParser(dto.getContent(), false);
				contents.getElement()
						.appendChild(contentsParser.getContents()
												   .toArray(new Element[]{}));
				Div commentLayer = (Div) commentParser.getComponent();
				// Depth 1 gets no indent and no parent link; depth 2 is indented by ms-10 with the
				// parent link hidden; depth 3 and deeper use the same ms-10 indent plus a link
				// naming the parent's nickname. For example, at depth 3 with parent comment id 42,
				// clicking the link runs pointComment('comment-42');.
				if (depth > 1) {
					String margin = "ms-10";
					if (depth > 2) {
						// The placeholder text is cleared first so only the anchor appears in the
						// parent slot.
						commentParser.setText("comment_parent", "");
						Anchor anchor = new Anchor();
						anchor.setText(MessageSourceHelper.getMessage("BoardCommentListGrid_Button_Reply",
								dto.getParentCommentNickname()));
						anchor.getElement()
							  .addEventListener("click", event -> UI.getCurrent()
																	.getPage()
																	.executeJs(
																			"pointComment('comment-"
																					+ dto.getParentCommentId() + "');"));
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
			// With no records, a padded message is placed inside the list container where the
			// comments would go.
			Div noRecords = ComponentHelper.div(commentList, "p-40", "text-gray-800", "my-20");
			noRecords.setText(MessageSourceHelper.getMessage("error.message.admin.no.comments"));
		}
		add(div);
	}

	/**
	 * Returns the board's feedback setting when the parent is an article and true for any other
	 * parent. The article's serviceEntityId is parsed as the board id, so a non-numeric value
	 * makes Long.valueOf throw.
	 */
	private boolean getUseFeedback() {
		// 게시글 식별자인 경우 해당 게시판 설정의 피드백 사용 여부를 따른다.
		if (StringUtils.contains(parentId, "||")) {
			ArticleIdentifier articleIdentifier = ArticleIdentifier.toArticleIdentifier(parentId);
			ResponseWrapper<ArticleDTO> response = getArticleClientService().findArticle(articleIdentifier);
			ArticleDTO article = response.getData();
			Long boardId = Long.valueOf(article.getServiceEntityId());
			BoardDTO board = getBoardClientService()
					.findBoard(boardId)
					.getData();
			return board.getConfig()
									   .isUseFeedback();
		}
		return true;
	}

	/**
	 * Wires the delete, reply and update buttons of one comment. Delete first asks for
	 * confirmation; reply opens the create dialog with this comment as parent; update opens an
	 * edit dialog prefilled from the dto. The update registration is stored in
	 * replyButtonListeners.
	 */
	private void addActionButtonElement(TemplateResourceParser commentParser,
										CommentDTO dto) {
		Element deleteConfirmButton = commentParser.getElementByTemplateId("comment_delete_button_popup");
		DomListenerRegistration deleteEvent = deleteConfirmButton.addEventListener("click", e -> {
			ConfirmDialog confirm = new ConfirmDialog(AlertType.DANGER,
					MessageSourceHelper.getMessage("BoardCommentListGrid_Delete_Title"),
					MessageSourceHelper.getMessage("BoardCommentListGrid_Delete_Description"), new ModalAction() {
				@Override
				public void action(ConfirmDialog dialog,
								   Element progressButton, Map<String, Component> fields) {
					// On failure the confirmation dialog is left as it is and a notification shows
					// the error; on success the progress button shows the success message and the
					// list is rebuilt.
					EntityOperationResult result = deleteComment(dto.getId());
					if (result.isError()) {
						Notification warning = ComponentHelper.createFailedNotification(result.getError()
																							  .getMessage());
						warning.setPosition(Notification.Position.MIDDLE);
						warning.setDuration(10000);
						warning.open();
					} else {
						dialog.showSuccessProgressButton(
								MessageSourceHelper.getMessage("BoardCommentListGrid_Delete_Success"), false);
						renderComments();
					}
				}
			});
			Dialog dialog = confirm.createDialog();
			dialog.open();
		});
		deleteButtonListeners.add(deleteEvent);
		Element replyButton = commentParser.getElementByTemplateId("comment_reply_button");
		DomListenerRegistration replyEvent = replyButton.addEventListener("click",
				e -> openCreateCommentDialog(dto.getId()));
		replyButtonListeners.add(replyEvent);

		Element updateButton = commentParser.getElementByTemplateId("comment_update_button");
		DomListenerRegistration updateEvent = updateButton.addEventListener("click",
				e -> openUpdateCommentDialog(dto));
		replyButtonListeners.add(updateEvent);
	}

	/**
	 * Removes the three action elements entirely instead of hiding them.
	 */
	private void removeActionButtonElement(TemplateResourceParser commentParser) {
		commentParser.removeFromParent("comment_update_button");
		commentParser.removeFromParent("comment_delete_button_popup");
		commentParser.removeFromParent("comment_reply_button");
	}

	/**
	 * Fills in the helpful and unhelpful counts, defaulting both to "0" when the comment has no
	 * feedback summary. Each button sends one feedback request and, on success, rebuilds the list
	 * so the new counts appear.
	 */
	private void addFeedbackElement(TemplateResourceParser commentParser,
									CommentDTO dto) {
		FeedbackSummaryDTO feedback = dto.getFeedbackSummary();
		String helpfulCount = feedback == null ? "0" : String.valueOf(feedback.getHelpfulCount());
		String unhelpfulCount = feedback == null ? "0" : String.valueOf(feedback.getUnHelpfulCount());
		commentParser.setText("comment_helpful_count", helpfulCount);
		commentParser.setText("comment_unhelpful_count", unhelpfulCount);
		Element helpfulButton = commentParser.getElementByTemplateId("comment_helpful_button");
		DomListenerRegistration helpfulEvent = helpfulButton.addEventListener("click", e -> {
			EntityOperationResult result = requestFeedback(dto.getId(), true);
			if (result.isError()) {
				Notification warning = ComponentHelper.createFailedNotification(result.getError()
																					  .getMessage());
				warning.setPosition(Notification.Position.MIDDLE);
				warning.setDuration(10000);
				warning.open();
			} else {
				renderComments();
			}
		});
		Element unhelpfulButton = commentParser.getElementByTemplateId("comment_unhelpful_button");
		DomListenerRegistration unhelpfulEvent = unhelpfulButton.addEventListener("click", e -> {
			EntityOperationResult result = requestFeedback(dto.getId(), false);
			if (result.isError()) {
				Notification warning = ComponentHelper.createFailedNotification(result.getError()
																					  .getMessage());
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

	/**
	 * Removes both counts and both buttons when the board does not use feedback.
	 */
	private void removeFeedbackElement(TemplateResourceParser commentParser) {
		commentParser.removeFromParent("comment_helpful_count");
		commentParser.removeFromParent("comment_unhelpful_count");
		commentParser.removeFromParent("comment_helpful_button");
		commentParser.removeFromParent("comment_unhelpful_button");
	}

	/**
	 * Builds the create form from its own template: a nickname field, a rich text editor and two
	 * Yes/No radios that start at "No". The dialog closes only on a successful save; close and
	 * cancel drop the input, and clicks outside are ignored so a stray click cannot discard it.
	 */
	private void openCreateCommentDialog(Long parentCommentId) {
		Dialog addDialog = new Dialog();
		addDialog.setCloseOnOutsideClick(false);
		HorizontalLayout layout = new HorizontalLayout();
		TemplateResourceParser parser = new TemplateResourceParser("templates/module/board/board_comment_add.htm");
		Div nicknameDiv = (Div) parser.getComponentByTemplateId("nickname_field");
		TextField nickname = new TextField();
		nickname.setLabel(MessageSourceHelper.getMessage("Comment_Nickname"));
		nickname.setSizeFull();
		nicknameDiv.add(nickname);
		SummerNoteEditor editor = new SummerNoteEditor("comment", "", "Comment", "");
		editor.setHeight("200px");
		Div fieldDiv = (Div) parser.getComponentByTemplateId("comment_field");
		fieldDiv.add(editor);

		RadioButtonGroup<String> anonymousRadio = new RadioButtonGroup<>();
		anonymousRadio.setLabel(MessageSourceHelper.getMessage("Comment_Anonymous"));
		anonymousRadio.setHelperText(MessageSourceHelper.getMessage("Comment_Anonymous_HelpText"));
		anonymousRadio.setItems("Yes", "No");
		// BooleanUtils.toString(false, "Yes", "No", null) gives "No", so both options start as not
		// anonymous and not hidden.
		anonymousRadio.setValue(BooleanUtils.toString(false, "Yes", "No", null));
		Div anonymousDiv = (Div) parser.getComponentByTemplateId("anonymous_field");
		anonymousDiv.add(anonymousRadio);

		RadioButtonGroup<String> hiddenRadio = new RadioButtonGroup<>();
		hiddenRadio.setLabel(MessageSourceHelper.getMessage("Comment_Hidden"));
		hiddenRadio.setHelperText(MessageSourceHelper.getMessage("Comment_Hidden_HelpText"));
		hiddenRadio.setItems("Yes", "No");
		hiddenRadio.setValue(BooleanUtils.toString(false, "Yes", "No", null));
		Div hiddenDiv = (Div) parser.getComponentByTemplateId("hidden_field");
		hiddenDiv.add(hiddenRadio);

		Element closeButton = parser.getElementByTemplateId("button_close");
		closeButton.addEventListener("click", event -> addDialog.close());
		Element cancelButton = parser.getElementByTemplateId("button_cancel");
		cancelButton.addEventListener("click", event -> addDialog.close());
		Element submitButton = parser.getElementByTemplateId("button_submit");
		submitButton.addEventListener("click", event -> {
			// BooleanUtils.toBoolean turns "Yes" into true and "No" into false before the values
			// reach createComment.
			EntityOperationResult result = createComment(parentCommentId, nickname.getValue(), editor.getValue(),
					BooleanUtils.toBoolean(anonymousRadio.getValue()),
					BooleanUtils.toBoolean(hiddenRadio.getValue()));
			if (result.isError()) {
				Notification warning = ComponentHelper.createFailedNotification(result.getError()
																					  .getMessage());
				warning.setPosition(Notification.Position.MIDDLE);
				warning.setDuration(10000);
				warning.open();
			} else {
				addDialog.close();
				renderComments();
			}
		});
		layout.add((Div) parser.getComponent());
		addDialog.add(layout);
		addDialog.open();
	}

	/**
	 * Works like the create dialog, but every field is prefilled from the dto and submit calls
	 * updateComment with the dto's id.
	 */
	private void openUpdateCommentDialog(CommentDTO dto) {
		Dialog addDialog = new Dialog();
		addDialog.setCloseOnOutsideClick(false);
		HorizontalLayout layout = new HorizontalLayout();
		TemplateResourceParser parser = new TemplateResourceParser("templates/module/board/board_comment_update.htm");
		Div nicknameDiv = (Div) parser.getComponentByTemplateId("nickname_field");
		TextField nickname = new TextField();
		nickname.setLabel(MessageSourceHelper.getMessage("Comment_Nickname"));
		nickname.setValue(dto.getNickname());
		nickname.setSizeFull();
		nicknameDiv.add(nickname);
		SummerNoteEditor editor = new SummerNoteEditor("comment", "", MessageSourceHelper.getMessage("Comment_Content"),
				"");
		editor.setValue(dto.getContent());
		editor.setHeight("200px");
		Div fieldDiv = (Div) parser.getComponentByTemplateId("comment_field");
		fieldDiv.add(editor);

		RadioButtonGroup<String> anonymousRadio = new RadioButtonGroup<>();
		anonymousRadio.setLabel(MessageSourceHelper.getMessage("Comment_Anonymous"));
		anonymousRadio.setHelperText(MessageSourceHelper.getMessage("Comment_Anonymous_HelpText"));
		anonymousRadio.setItems("Yes", "No");
		// The dto's flag is mapped to the matching "Yes" or "No" option, so the radio shows the
		// comment's current setting.
		anonymousRadio.setValue(BooleanUtils.toString(dto.isAnonymous(), "Yes", "No", null));
		Div anonymousDiv = (Div) parser.getComponentByTemplateId("anonymous_field");
		anonymousDiv.add(anonymousRadio);

		RadioButtonGroup<String> hiddenRadio = new RadioButtonGroup<>();
		hiddenRadio.setLabel(MessageSourceHelper.getMessage("Comment_Hidden"));
		hiddenRadio.setHelperText(MessageSourceHelper.getMessage("Comment_Hidden_HelpText"));
		hiddenRadio.setItems("Yes", "No");
		hiddenRadio.setValue(BooleanUtils.toString(dto.isHidden(), "Yes", "No", null));
		Div hiddenDiv = (Div) parser.getComponentByTemplateId("hidden_field");
		hiddenDiv.add(hiddenRadio);

		Element closeButton = parser.getElementByTemplateId("button_close");
		closeButton.addEventListener("click", event -> addDialog.close());
		Element cancelButton = parser.getElementByTemplateId("button_cancel");
		cancelButton.addEventListener("click", event -> addDialog.close());
		Element submitButton = parser.getElementByTemplateId("button_submit");
		submitButton.addEventListener("click", event -> {
			EntityOperationResult result = updateComment(dto.getId(), nickname.getValue(), editor.getValue(),
					BooleanUtils.toBoolean(anonymousRadio.getValue()),
					BooleanUtils.toBoolean(hiddenRadio.getValue()));
			if (result.isError()) {
				Notification warning = ComponentHelper.createFailedNotification(result.getError()
																					  .getMessage());
				warning.setPosition(Notification.Position.MIDDLE);
				warning.setDuration(10000);
				warning.open();
			} else {
				addDialog.close();
				renderComments();
			}
		});
		layout.add((Div) parser.getComponent());
		addDialog.add(layout);
		addDialog.open();
	}

	/**
	 * Builds the identifier with a null id, because the comment does not exist yet; a non-null
	 * parentCommentId makes it a reply. Tags, assets and password are sent as null. The returned
	 * result carries the service error, or no error on success.
	 */
	protected EntityOperationResult createComment(Long parentCommentId,
												  String nickname,
												  String content,
												  boolean anonymous,
												  boolean hidden) {
		EntityOperationResult result = new EntityOperationResult();
		CommentIdentifier identifier = createCommentIdentifier(null);
		CommentCreateRequest request = new CommentCreateRequest().withServiceIdentifier(identifier)
																 .withParentCommentId(parentCommentId)
																 .withNickname(nickname)
																 .withContent(content)
																 .withAnonymous(anonymous)
																 .withHidden(hidden)
																 .withTags(null)
																 .withAssets(null)
																 .withPassword(null);
		ResponseWrapper<CommentDTO> response = getCommentClientService().createComment(request);
		if (response.isError()) {
			result.setError(response.getError());
		}
		return result;
	}

	/**
	 * Sends the edited values for the comment with the given id, using the same identifier scope
	 * as the list; tags, assets and password are sent as null.
	 */
	protected EntityOperationResult updateComment(Long commentId,
												  String nickname,
												  String content,
												  boolean anonymous,
												  boolean hidden) {
		EntityOperationResult result = new EntityOperationResult();
		CommentIdentifier identifier = createCommentIdentifier(commentId);
		CommentUpdateRequest request = new CommentUpdateRequest().withServiceIdentifier(identifier)
																 .withId(commentId)
																 .withNickname(nickname)
																 .withContent(content)
																 .withAnonymous(anonymous)
																 .withHidden(hidden)
																 .withTags(null)
																 .withAssets(null)
																 .withPassword(null);
		ResponseWrapper<CommentDTO> response = getCommentClientService().updateComment(request);
		if (response.isError()) {
			result.setError(response.getError());
		}
		return result;
	}

	/**
	 * Reports an error in two cases: the service returned an error, or it answered with false,
	 * which is turned into a localized error with code 500.
	 */
	final EntityOperationResult deleteComment(Long commentId) {
		EntityOperationResult result = new EntityOperationResult();
		CommentIdentifier commentIdentifier = createCommentIdentifier(commentId);
		CommentDeleteRequest request = new CommentDeleteRequest().addIdentifiers(commentIdentifier);
		ResponseWrapper<Boolean> response = getCommentClientService().deleteComments(request);
		if (response.isError()) {
			result.setError(response.getError());
		} else if (!response.getData()) {
			result.setError(new ErrorDTO(MessageSourceHelper.getMessage("BoardCommentListGrid_Delete_Error"), 500));
		}
		return result;
	}

	private EntityOperationResult requestFeedback(Long commentId,
												  boolean helpful) {
		EntityOperationResult result = new EntityOperationResult();
		CommentIdentifier identifier = createCommentIdentifier(commentId);
		// The feedback identifier is derived from the comment identifier, so the rating is tied to
		// that one comment within the same scope.
		FeedbackIdentifier feedbackIdentifier = identifier.createFeedbackIdentifier();
		FeedbackRequest request = new FeedbackRequest().withServiceIdentifier(feedbackIdentifier)
													   .withHelpful(helpful);
		ResponseWrapper<FeedbackRequestResult> response = getFeedbackClientService().requestFeedback(request);
		if (response.isError()) {
			result.setError(response.getError());
		}
		return result;
	}

	/**
	 * Reads four scope values from the search form of the latest render, so it must not run before
	 * renderComments has set searchForm; commentId may be null for a new comment.
	 */
	protected CommentIdentifier createCommentIdentifier(Long commentId) {
		return new CommentIdentifier().withServiceId(searchForm.getSearchValue("serviceId"))
									  .withServiceEntityId(searchForm.getSearchValue("serviceEntityId"))
									  .withParentServiceEntityId(searchForm.getSearchValue("parentServiceEntityId"))
									  .withServiceAlias(searchForm.getSearchValue("serviceAlias"))
									  .withId(commentId);
	}

	/**
	 * Only empties the registration lists; the listeners themselves belong to elements that the
	 * next render throws away.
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
	 * Builds the "from - to of total" label and shows or hides the paging buttons. With pageSize
	 * 10 and totalCount 25: page 0 gives "1 - 10 of 25" with only next shown, and page 2 gives "21
	 * - 25 of 25" with only prev shown. With totalCount 7 the label is "1 - 7 of 7". With
	 * totalCount exactly 10 on page 0 the label is "1 - 10 of 10" and next stays hidden because 10
	 * < 10 is false.
	 */
	protected String setPagingInfo() {
		String info = null;
		if (totalCount == 0) {
			info = "No records";
		} else if (totalCount < pageSize) {
			info = "1 - " + totalCount + " of " + totalCount;
		} else if (totalCount < (page + 1) * pageSize) {
			info = (page * pageSize + 1) + " - " + totalCount + " of " + totalCount;
		} else {
			info = (page * pageSize + 1) + " - " + ((page + 1) * pageSize) + " of " + totalCount;
		}
		boolean prev = page > 0;
		boolean next = (page + 1) * pageSize < totalCount;

		parser.setText("comment_paging_total", info);
		nextButton = parser.getElementByTemplateId("comment_paging_next_button");
		prevButton = parser.getElementByTemplateId("comment_paging_prev_button");
		if (prev) {
			ComponentHelper.show(prevButton);
			DomListenerRegistration listener = prevButton.addEventListener("click", e -> {
				// Changes the page on the shared search form and hands it back to collectionField,
				// so the reload in renderComments fetches the previous page.
				searchForm.setPage(searchForm.getPage() - 1);
				collectionField.setSearchForm((SearchForm) searchForm);
				renderComments();
			});
			pagingButtonListeners.add(listener);
		} else {
			ComponentHelper.hide(prevButton);
		}
		if (next) {
			ComponentHelper.show(nextButton);
			DomListenerRegistration listener = nextButton.addEventListener("click", e -> {
				// Mirrors the previous-page step; it is only attached when another page exists, so
				// it cannot move past the last page.
				searchForm.setPage(searchForm.getPage() + 1);
				collectionField.setSearchForm((SearchForm) searchForm);
				renderComments();
			});
			pagingButtonListeners.add(listener);
		} else {
			ComponentHelper.hide(nextButton);
		}
		return info;
	}
}
