/*
 * Adapts board articles from the remote board and group client services to the admin entity
 * screens: list rows, step-form validation, a detail form, and create, update and delete
 * operations. Subclasses pick the board type through getBoardType, which scopes the initial search
 * form and the create request, and which decides whether list rows also look up the owning group.
 * Articles are addressed by a composite id built from board alias and article id with
 * BoardCompositeIdDTO. The list and create paths produce it, and the view and delete paths parse
 * it back. Field layout comes from the ArticlePresentation metadata, and these methods fill
 * values, options and visibility into the fields it defines.
 */
package io.lanrara.admin.view.service.entity.cms.board;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.board.data.ArticlePresentation;
import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleDeleteRequest;
import io.lanrara.cms.board.data.ArticleDeleteResponse;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.ArticleUpdateRequest;
import io.lanrara.cms.board.data.BoardCompositeIdDTO;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.CommentSearchForm;
import io.lanrara.cms.board.data.ProfileDTO;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.GroupClientService;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.StopWatch;

@Deprecated
public abstract class TempAbstractArticleEntityService extends AbstractAdminEntityService<ArticleSearchForm> {
	
	/**
	 * Used only in the list, and only for GROUP boards, to resolve the group name of each row's
	 * board.
	 */
	@Resource(name = "rcmGroupClientService")
	protected GroupClientService groupClientService;
	
	@Resource(name = "rcmBoardClientService")
	protected BoardClientService boardClientService;
	
	/**
	 * Raw Class constant handed back as the metadata entity class; the field layout itself comes
	 * from overrideEntityMetadata.
	 */
	public final static Class ENTITY_CLASS = ArticleDTO.class;
	
	@Override
	public Class<?> getMetadataEntityClass() {
		return ENTITY_CLASS;
	}
	
	@Override
	public ArticleSearchForm initializeSearchForm() {
		// The search form starts out scoped to the tenant of the current web request and to the
		// subclass's board type, so the list only queries that type.
		return new ArticleSearchForm()
				.withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
				.withBoardType(getBoardType().getType());
	}
	
	/**
	 * Read by initializeSearchForm, createEntity and collectEntityListData, where BoardType.GROUP
	 * adds a group lookup per row.
	 */
	protected abstract BoardType getBoardType();
	
	@Override
	public EntityCreateForm getEntityCreateForm() {
		EntityCreateForm createForm = super.getEntityCreateForm();
		// The parent may return null, so the title is set only when a form exists.
		if (createForm != null) {
			createForm.setTitle("게시물 생성");
		}
		return createForm;
	}
	
	@Override
	public EntityList collectEntityListData(EntityList entityList) {
		// Times two phases, the remote search and the record building, and prints them through
		// StopWatchUtil at the end. On a search error the method returns early, with the first
		// task still running and nothing printed.
		StopWatch stopWatch = new StopWatch();
		stopWatch.start("데이터 조회");
		ArticleSearchForm searchForm = (ArticleSearchForm) entityList.getSearchForm();
		ResponseListWrapper<ArticleDTO, ArticleSearchForm> data = boardClientService.searchArticles(searchForm);
		if (data.isError()) {
			return entityList.withError(data.getError().getMessage());
		}
		stopWatch.stop();
		stopWatch.start("리스트 CollectionRecord 생성");
		// Replaces the request's search form with the one the service returned, together with its
		// total count.
		entityList.setSearchForm(data.getSearchForm());
		entityList.withTotalCount(data.getTotalCount());
		if (CollectionUtils.isNotEmpty(data.getList())) {
			for (ArticleDTO article : data.getList()) {
				// Composite of board alias and article id; getViewEntityForm and removeEntity
				// split it back with BoardCompositeIdDTO.get.
				String compositeId = BoardCompositeIdDTO.create(article.getBoardAlias(), article.getId());
				// Each row carries the composite id, the copied topic, title and viewCount, the
				// HTML profile name column, the notice type description and createdAt rendered
				// through getTimeAgo.
				CollectionRecord record = new CollectionRecord()
						.addIdField(compositeId)
						.addFields(article, "topic", "title", "viewCount")
						.addField(setNameField(article.getProfile()))
						.addField("noticeType", article.getNoticeType().getDescription())
						.addField("createdAt", LocalDateTimeUtil.getTimeAgo(article.getCreatedAt(),
								null, "yyyy-MM-dd HH:mm:ss"));
				
				// The board is fetched once per article, so a page of N articles makes N findBoard
				// calls, plus N findGroup calls for GROUP boards. If the lookup fails, the row is
				// still added, just without the board column.
				ResponseWrapper<BoardDTO> boardResponse = boardClientService.findBoard(article.getBoardAlias());
				if (!boardResponse.isError()) {
					BoardDTO board = boardResponse.getData();
					GeneralField boardAlias = new GeneralField()
							.withPropertyName("boardAlias")
							.withName("Board_Name")
							.withValue(board.getBoardAlias())
							.withDisplayValue(board.getName());
					
					record.addField(boardAlias);
					
					// The group column is added only for GROUP boards. A failed group lookup
					// leaves the row with the board column alone.
					if (getBoardType().equals(BoardType.GROUP)) {
						ResponseWrapper<GroupDTO> groupResponse = groupClientService.findGroup(board.getGroupAlias());
						if (!groupResponse.isError()) {
							GroupDTO group = groupResponse.getData();
							GeneralField groupAlias = new GeneralField()
									.withPropertyName("groupAlias")
									.withName("Group_Name")
									.withValue(group.getAlias())
									.withDisplayValue(group.getName());
							
							record.addField(groupAlias);
						}
					}
				}
				entityList.addRecord(record);
			}
		}
		stopWatch.stop();
		StopWatchUtil.print(stopWatch);
		return entityList;
	}
	
	@Override
	public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
		// Runs the base validation first. The board-specific form adjustments happen only when it
		// passes.
		ValidationError error = super.validateStepForm(entityForm, currentOrder);
		if (!error.isError()) {
			List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
			for (String propertyName : fieldNames) {
				// Only a step containing a non-empty boardAlias triggers the board lookup; other
				// steps are returned unchanged.
				if (propertyName.equals("boardAlias") && StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
					ResponseWrapper<BoardDTO> response = boardClientService.findBoard(entityForm.getInputValue("boardAlias"));
					if (response.isError()) {
						// An unknown board attaches the service's message to the boardAlias field
						// and stops at once.
						error.error("boardAlias", response.getError().getMessage());
						return error;
					} else {
						BoardDTO board = response.getData();
						// Topic options come from the chosen board. A board without topics hides
						// the topic field instead.
						ComboField topicField = entityForm.getFields().get("topic");
						if (ArrayUtils.isNotEmpty(board.getTopics())) {
							for (String topic : board.getTopics()) {
								topicField.addOption(topic, topic);
							}
						} else {
							topicField.setHidden(true);
						}
						
						BooleanField anonymousField = entityForm.getFields().get("anonymous");
						// The anonymous switch is hidden when the board does not allow anonymous
						// posting.
						if (!board.getUseAnonymous()) {
							anonymousField.setHidden(true);
						}
						
						// Stops after the first boardAlias field, since the adjustments above only
						// need to be done once.
						break;
					}
				}
			}
		}
		return error;
	}
	
	@Override
	public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
		// A null id skips everything and falls through to the error form at the end.
		if (id != null) {
			// The id is the composite id from the list, split back into board alias and numeric
			// article id.
			BoardCompositeIdDTO idDTO = BoardCompositeIdDTO.get(String.valueOf(id));
			String boardAlias = idDTO.getBoardAlias();
			Long articleId = idDTO.getId();
			
			ResponseWrapper<ArticleDTO> response = boardClientService.findArticle(boardAlias, articleId, null);
			if (response.isError()) {
				return new EntityForm().withError(response.getError().getMessage());
			}
			ArticleDTO article = response.getData();
			// A fresh form built from the metadata, into which the article's values are copied.
			EntityForm entityForm = getFreshEntityForm();
			entityForm.setFieldValues(article, "title", "boardType", "content", "noticeType", "topic", "viewCount");
			entityForm.setStringArrayFieldValue("tags", article.getTags());
			entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(article.getCreatedAt()));
			entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(article.getUpdatedAt()));
			if (article.getProfile() != null) {
				entityForm.setFieldValue("profileName", article.getProfile().getName());
				entityForm.setFieldValue("profileDescription", article.getProfile().getDescription());
				entityForm.setFieldValue("profileLongDescription", article.getProfile().getLongDescription());
			}
			// Both feedback counts default to "0" when the article has no feedback summary.
			entityForm.setFieldValue("helpfulCount", article.getFeedbackSummary() != null ? String.valueOf(article.getFeedbackSummary().getHelpfulCount()) : "0");
			entityForm.setFieldValue("unHelpfulCount", article.getFeedbackSummary() != null ? String.valueOf(article.getFeedbackSummary().getUnHelpfulCount()) : "0");
			entityForm.setFieldValue("anonymous", String.valueOf(article.isAnonymous()));
			entityForm.setFieldValue("approved", String.valueOf(article.isApproved()));
			
			// The board is looked up after the article. If this fails, the form is still returned
			// with the article values but without board name, topic options or field hiding.
			ResponseWrapper<BoardDTO> boardResponse = boardClientService.findBoard(boardAlias);
			if (!boardResponse.isError()) {
				BoardDTO board = boardResponse.getData();
				entityForm.setFieldValue("boardName", board.getName());
				entityForm.setFieldValue("groupAlias", board.getGroupAlias());
				ReferencedField boardAliasField = entityForm.getFields().get("boardAlias");
				boardAliasField.setValue(boardAlias);
				boardAliasField.setDisplayValue(board.getName());
				
				ComboField topicField = entityForm.getFields().get("topic");
				String[] topics = board.getTopics();
				if (ArrayUtils.isNotEmpty(topics)) {
					for (String topic : topics) {
						topicField.addOption(topic, topic);
					}
				} else {
					topicField.setHidden(true);
				}
				
				BooleanField anonymousField = entityForm.getFields().get("anonymous");
				if (!board.getUseAnonymous()) {
					anonymousField.setHidden(true);
				}
				
				// The approval switch is hidden when the board does not use approval.
				BooleanField approvedField = entityForm.getFields().get("approved");
				if (!board.getUseApproval()) {
					approvedField.setHidden(true);
				}
			}
			
			if (article.getProfile() != null) {
				AttachAsset profileAsset = article.getProfile().getProfileAsset();
				ImageField assetUrl = entityForm.getFields().get("profileAssetUrl");
				assetUrl.setAttachAsset(profileAsset);
			}
			
			// Existing attachments are shown as uploaded files, mapped one-to-one from AttachAsset
			// to UploadFile. With no attachments the field is left untouched.
			MultipleUploadField groupAssets = entityForm.getFields().get("articleAssets");
			if (CollectionUtils.isNotEmpty(article.getArticleAssets())) {
				List<AttachAsset> attachAssets = article.getArticleAssets();
				List<UploadFile> files = attachAssets.stream()
						.map(attachAsset -> attachAsset.getUploadFile())
						.collect(Collectors.toList());
				
				groupAssets.setUploadedFiles(files);
			}
			
			// Binds the comments sub-collection to this article's composite id. Its search form
			// loads 10 comments per page for this board alias and article id.
			CollectionField comments = entityForm.getFields().get("comments");
			comments.setParentId(String.valueOf(id));
			comments.setSearchForm(new CommentSearchForm().withPageSize(10).withBoardAlias(article.getBoardAlias()).withArticleId(article.getId()));
			entityForm.getFields().put("comments", comments);
			
			return entityForm;
		}
		
		return new EntityForm().withError("Alias 를 식별할 수 없습니다.");
	}
	
	/**
	 * Builds the profileName list column. The display value is HTML from the list_username
	 * template, with the profile image src set only when the asset URL is non-empty, and the name
	 * filled as text.
	 */
	protected GeneralField setNameField(ProfileDTO dto) {
		GeneralField name = new GeneralField()
				.withPropertyName("profileName")
				.withValue(StringUtil.getStringValue(dto.getName()));
		name.setShowListWithHtml(true);
		
		TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
		if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
			parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
		}
		parser.setText("name", dto.getName());
		// Replaces the value set through StringUtil.getStringValue with the raw name.
		name.setValue(dto.getName());
		name.setDisplayValue(parser.getOuterHTML());
		return name;
	}
	
	@Override
	public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
		// The board type comes from the subclass and the rest from form inputs.
		// BooleanUtils.toBoolean yields true only for inputs such as "true", "on" or "yes",
		// case-insensitively, and false for anything else, including null. Tags are split on
		// commas, so "a,b" gives two tags.
		ArticleCreateRequest request = new ArticleCreateRequest()
				.withBoardType(getBoardType().getType())
				.withBoardAlias(entityCreateForm.getInputValue("boardAlias"))
				.withTopic(entityCreateForm.getInputValue("topic"))
				.withNoticeType(entityCreateForm.getInputValue("noticeType"))
				.withTitle(entityCreateForm.getInputValue("title"))
				.withContent(entityCreateForm.getInputValue("content"))
				.withAnonymous(BooleanUtils.toBoolean(entityCreateForm.getInputValue("anonymous")))
				.withTags(StringUtil.splitArray(entityCreateForm.getInputValue("tags"), ","));
		
		ResponseWrapper<ArticleDTO> response = boardClientService.createArticle(request.getBoardAlias(), request);
		EntityOperationResult result = new EntityOperationResult();
		if (response.isError()) {
			result.setError(response.getError());
		} else {
			// On success the result carries a composite id from the returned board alias and id,
			// in the same form the list uses.
			String compositeId = BoardCompositeIdDTO.create(response.getData().getBoardAlias(), response.getData().getId());
			result.setId(compositeId);
		}
		return result;
	}
	
	@Override
	public EntityOperationResult updateEntity(EntityForm entityForm) {
		ArticleUpdateRequest request = new ArticleUpdateRequest();
		// The id field holds the composite id, split here into the board alias and article id that
		// updateArticle needs.
		BoardCompositeIdDTO idDTO = BoardCompositeIdDTO.get(entityForm.getFieldValue("id"));
		String boardAlias = idDTO.getBoardAlias();
		Long articleId = idDTO.getId();
		request.setId(articleId);
		request.withBoardAlias(boardAlias)
				.withTopic(entityForm.getInputValue("topic"))
				.withNoticeType(entityForm.getInputValue("noticeType"))
				.withTitle(entityForm.getInputValue("title"))
				.withContent(entityForm.getInputValue("content"))
				.withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous")))
				.withApproved(BooleanUtils.toBoolean(entityForm.getInputValue("approved")))
				.withTags(StringUtil.splitArray(entityForm.getInputValue("tags"), ","))
				.withActive(BooleanUtils.toBoolean(entityForm.getInputValue("active")));
		
		// New uploads are sent only when files are present, and deletions only when the delete
		// list is non-empty. Otherwise those request fields stay unset.
		MultipleUploadField articleAssets = entityForm.getFields().get("articleAssets");
		if (CollectionUtils.isNotEmpty(articleAssets.getFiles())) {
			request.setUploadedAssets(articleAssets.getAttachAssets());
		}
		
		if (CollectionUtils.isNotEmpty(articleAssets.getDeleteFiles())) {
			request.setDeleteAssets(articleAssets.getDeleteFiles());
		}
		
		ResponseWrapper<ArticleDTO> response = boardClientService.updateArticle(boardAlias, articleId, request);
		if (response.isError()) {
			return new EntityOperationResult().withError(response.getError());
		}
		
		// On success the result carries the article id from the response.
		return new EntityOperationResult().withId(response.getData().getId());
	}

	@Override
	public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> compositeIds) {
		EntityOperationResult result = new EntityOperationResult();
		if (CollectionUtils.isNotEmpty(compositeIds)) {
			// A non-list collection field, such as the comments sub-collection on the detail form,
			// is handed to removeSubCollectionRecords. A null field or an EntityList deletes
			// articles.
			if (collectionField != null && !(collectionField instanceof EntityList)) {
				// SubCollection 삭제
				result = removeSubCollectionRecords(collectionField, compositeIds);
			} else {
				ArticleDeleteRequest request = new ArticleDeleteRequest();
				// All ids go into one batch delete request, each split into board alias and
				// article id.
				for (String compositeId : compositeIds) {
					BoardCompositeIdDTO idDTO = BoardCompositeIdDTO.get(compositeId);
					request.addArticleId(idDTO.getBoardAlias(), idDTO.getId(), null);
				}

				ResponseWrapper<ArticleDeleteResponse> wrapper = boardClientService.deleteArticles(request);
				if (wrapper.isError()) {
					result.setError(wrapper.getError());
					return result;
				}
				ArticleDeleteResponse response = wrapper.getData();
				// A wrapper error is reported as is. An error in the response body is reported
				// with status 500.
				if (response.isError()) {
					result.setError(new ErrorDTO(response.getErrorMessage(), 500));
				}
			}
		} else {
			// A null or empty id list yields a 404 error without calling the service.
			result.setError(new ErrorDTO("삭제할 Article 를 찾을 수 없습니다.", 404));
		}
		return result;
	}

	@Override
	protected EntityMetadata overrideEntityMetadata() {
		// The fields, steps and list columns come from analyzing ArticlePresentation, not from
		// ArticleDTO.
		return EntityMetadataAnalyzer.analyze(ArticlePresentation.class);
	}
}
