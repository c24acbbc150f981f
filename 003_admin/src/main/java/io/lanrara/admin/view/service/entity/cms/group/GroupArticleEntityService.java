/*
 * Admin entity service for articles on group boards, mapping remote calls on groupClientService to
 * list, view, create, update, delete and status-change screens. Articles are addressed by a
 * composite id that GroupCompositeIdDTO builds from group alias, board alias and article id, and
 * each operation parses it back into those three parts before calling the client. Board settings
 * are fetched per call and decide which form fields show: board topics become combo options or the
 * topic field is hidden, and the anonymous and approval switches are hidden when the board does
 * not use them. For the view form, overrideMetadata adds the article's active group fields as
 * extra tabs to the base metadata, and getGroupArticleEntityForm clones that form before the
 * article's values are filled in.
 */
package io.lanrara.admin.view.service.entity.cms.group;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.CustomFieldAnnotationHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.group.data.GroupArticlePresentation;
import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleDeleteRequest;
import io.lanrara.cms.board.data.ArticleDeleteResponse;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.ArticleUpdateRequest;
import io.lanrara.cms.board.data.CommentSearchForm;
import io.lanrara.cms.board.data.ProfileDTO;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.cms.field.data.FieldDTO;
import io.lanrara.cms.group.data.GroupBoardDTO;
import io.lanrara.cms.group.data.GroupCompositeIdDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityCreateStep;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.CustomFieldType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.GroupClientService;
import io.lanrara.tenant.management.data.CustomFieldDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * 그룹 게시글 엔티티 관리 Service
 * 		- 그룹 해당 게시판의 토픽 표시를 환경설정 값에 따라 설정함
 */
@Service
public class GroupArticleEntityService extends AbstractAdminEntityService<ArticleSearchForm> {

	/**
	 * Remote client for group boards and articles, injected by the bean name
	 * rcmGroupClientService; every read and write in this service goes through it.
	 */
	@Resource(name = "rcmGroupClientService")
	protected GroupClientService groupClientService;

	@Override
	public SectionType getSectionType() {
		return SectionType.GROUP_ARTICLE;
	}

	/**
	 * Raw class used both as the metadata entity class and as the owner class passed to
	 * EntityMetadataAnalyzer.extractField when group custom fields are added.
	 */
	public final static Class ENTITY_CLASS = ArticleDTO.class;

	@Override
	public Class<?> getMetadataEntityClass() {
		return ENTITY_CLASS;
	}

	@Override
	public ArticleSearchForm initializeSearchForm() {
		// The cast is needed because withTenantAlias is not typed as ArticleSearchForm, and
		// withBoardType is only reachable on the subtype; the board type restricts searches to
		// group boards for the current request's tenant.
		return ((ArticleSearchForm) new ArticleSearchForm()
				.withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()))
				.withBoardType(BoardType.GROUP.getType());
	}

	/**
	 * 게시물 생성 폼
	 * 	- 폼 제목 설정
	 */
	@Override
	public EntityCreateForm getEntityCreateForm() {
		EntityCreateForm createForm = super.getEntityCreateForm();
		// The parent may return null, so the title is only set on an existing form and null is
		// passed through.
		if (createForm != null) {
			createForm.setTitle("게시물 생성");
		}
		return createForm;
	}

	@Override
	public EntityList collectEntityListData(EntityList entityList) {
		StopWatch stopWatch = new StopWatch();
		stopWatch.start("데이터 조회");
		// The list's search form is expected to be the ArticleSearchForm produced by
		// initializeSearchForm, so the cast holds.
		ArticleSearchForm searchForm = (ArticleSearchForm) entityList.getSearchForm();
		ResponseListWrapper<ArticleDTO, ArticleSearchForm> data = groupClientService.searchGroupArticles(searchForm);
		if (data.isError()) {
			// On a failed search the list returns with the error message before any record is
			// built.
			return entityList.withError(data.getError().getMessage());
		}
		stopWatch.stop();


		stopWatch.start("리스트 CollectionRecord 생성");
		// The search form from the response replaces the request's form, so paging values returned
		// by the service are what the list shows next.
		entityList.setSearchForm(data.getSearchForm());
		entityList.withTotalCount(data.getTotalCount());
		if (CollectionUtils.isNotEmpty(data.getList())) {
			for (ArticleDTO article : data.getList()) {
				// The record id is the composite id, so later view, delete and status calls
				// receive all three parts, not just the numeric article id.
				String compositeId = GroupCompositeIdDTO.create(article.getGroupAlias(), article.getBoardAlias(), article.getId());
				CollectionRecord record = new CollectionRecord()
						.addIdField(compositeId)
						.addFields(article, new String[]{"topic", "title", "viewCount"})
						.addField(setNameField(article.getProfile()))
						.addField("noticeType", article.getNoticeType().getDescription())
						.addField("createdAt",
								LocalDateTimeUtil.getTimeAgo(article.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));

				// One board lookup is made per article row to get display names, so a page of N
				// articles makes N extra remote calls.
				ResponseWrapper<GroupBoardDTO> boardResponse = groupClientService.findGroupBoard(article.getGroupAlias(), article.getBoardAlias());
				// If the board lookup fails the row is still added, just without the boardAlias
				// and groupAlias columns.
				if (boardResponse.isError() == false) {
					GroupBoardDTO board = boardResponse.getData();
					GeneralField boardAlias = new GeneralField()
							.withPropertyName("boardAlias")
							.withName("Board_Name")
							.withValue(board.getBoardAlias())
							.withDisplayValue(board.getName())
							;
					record.addField(boardAlias);
					GeneralField groupAlias = new GeneralField()
							.withPropertyName("groupAlias")
							.withName("Group_Name")
							.withValue(board.getGroupAlias())
							.withDisplayValue(board.getGroupName())
							;
					record.addField(groupAlias);
				}
				entityList.addRecord(record);
			}
		}
		stopWatch.stop();

		StopWatchUtil.print(stopWatch);
		return entityList;
	}

	/**
	 * 게시글 쓰기 폼의 그룹 정보에 따라 토픽 업데이트 수행
	 */
	@Override
	public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {

		// Board-dependent adjustments run only after the base step validation passes, so a step
		// with errors keeps its fields unchanged.
		ValidationError error = super.validateStepForm(entityForm, currentOrder);
		if (error.isError() == false) {
			List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
			for (String propertyName : fieldNames) {
				// Only a step that contains the boardAlias field with a value triggers the board
				// lookup; other steps return the parent's result as is.
				if (propertyName.equals("boardAlias")) {
					if (StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
						// The boardAlias input carries a composite id, not a plain alias, so both
						// the group and the board alias are parsed from it.
						String compositeId = entityForm.getInputValue("boardAlias");
						String groupAlias = GroupCompositeIdDTO.get(compositeId).getGroupAlias();
						String boardAlias = GroupCompositeIdDTO.get(compositeId).getBoardAlias();
						ResponseWrapper<GroupBoardDTO> response = groupClientService.findGroupBoard(groupAlias, boardAlias);
						if (response.isError()) {
							// A missing or failing board is reported as a field error on
							// boardAlias and stops further adjustment.
							error.error("boardAlias", response.getError().getMessage());
							return error;
						}
						GroupBoardDTO board = response.getData();
						// The topic combo gets one option per board topic, using the topic text as
						// both value and label; a board with null or empty topics hides the field.
						ComboField topicField = (ComboField) entityForm.getFields().get("topic");
						if (ArrayUtils.isNotEmpty(board.getTopics())) {
							for (String topic : board.getTopics()) {
								topicField.addOption(topic, topic);
							}
						} else {
							topicField.setHidden(true);
						}
						BooleanField anonymousField = (BooleanField) entityForm.getFields().get("anonymous");
						if (board.getUseAnonymous() == false) {
							anonymousField.setHidden(true);
						}
						// Only the first boardAlias field is handled, since one step holds at most
						// one board choice.
						break;
					}
				}
			}
		}
		return error;
	}

	@Override
	public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object compositeId) {

		if (compositeId != null) {
			// The incoming id is the composite list record id; String.valueOf turns it into the
			// form GroupCompositeIdDTO.get parses.
			GroupCompositeIdDTO idDTO = GroupCompositeIdDTO.get(String.valueOf(compositeId));
			String groupAlias = idDTO.getGroupAlias();
			String boardAlias = idDTO.getBoardAlias();
			Long articleId = idDTO.getId();

			ResponseWrapper<ArticleDTO> response = groupClientService.findGroupArticle(groupAlias, boardAlias, articleId, null);
			if (response.isError()) {
				return new EntityForm().withError(response.getError().getMessage());
			}
			ArticleDTO article = response.getData();

			// The form comes from metadata extended with this article's group fields, so those
			// custom fields already hold values before the shared fields below are set.
			EntityForm entityForm = getGroupArticleEntityForm(article);

			entityForm.setFieldValues(article, new String[]{"title", "boardType", "content", "noticeType", "topic", "viewCount"});
			entityForm.setStringArrayFieldValue("tags", article.getTags());
			entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(article.getCreatedAt()));
			entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(article.getUpdatedAt()));
			if (article.getProfile() != null) {
				entityForm.setFieldValue("profileName", article.getProfile().getName());
				entityForm.setFieldValue("profileDescription", article.getProfile().getDescription());
				entityForm.setFieldValue("profileLongDescription", article.getProfile().getLongDescription());
			}
			// When the article has no feedback summary, both helpful and unhelpful counts show as
			// "0".
			entityForm.setFieldValue("helpfulCount", article.getFeedbackSummary() != null ? String.valueOf(article.getFeedbackSummary().getHelpfulCount()) : "0");
			entityForm.setFieldValue("unHelpfulCount", article.getFeedbackSummary() != null ?  String.valueOf(article.getFeedbackSummary().getUnHelpfulCount()) : "0");
			entityForm.setFieldValue("anonymous", String.valueOf(article.isAnonymous()));
			entityForm.setFieldValue("approved", String.valueOf(article.isApproved()));

			// A second board lookup fills the referenced alias fields and applies board settings;
			// if it fails, the topic options, anonymous and approved fields keep their defaults.
			ResponseWrapper<GroupBoardDTO> boardResponse = groupClientService.findGroupBoard(groupAlias, boardAlias);
			if (boardResponse.isError() == false) {
				GroupBoardDTO board = boardResponse.getData();
				ReferencedField boardAliasField = (ReferencedField) entityForm.getFields().get("boardAlias");
				boardAliasField.setValue(board.getBoardAlias());
				boardAliasField.setDisplayValue(board.getName());
				ReferencedField groupAliasField = (ReferencedField) entityForm.getFields().get("groupAlias");
				groupAliasField.setValue(board.getGroupAlias());
				groupAliasField.setDisplayValue(board.getGroupName());

				// Same topic rule as in step validation: options from board topics, or a hidden
				// field when the board has none.
				ComboField topicField = (ComboField) entityForm.getFields().get("topic");
				String[] topics = board.getTopics();
				if (ArrayUtils.isNotEmpty(topics)) {
					for (String topic : topics) {
						topicField.addOption(topic, topic);
					}
				} else {
					topicField.setHidden(true);
				}

				BooleanField anonymousField = (BooleanField) entityForm.getFields().get("anonymous");
				if (board.getUseAnonymous() == false) {
					anonymousField.setHidden(true);
				}

				BooleanField approvedField = (BooleanField) entityForm.getFields().get("approved");
				if (board.getUseApproval() == false) {
					approvedField.setHidden(true);
				}
			}

			// The profile image field is set only when a profile exists, matching the profile text
			// fields above.
			if (article.getProfile() != null) {
				AttachAsset profileAsset = article.getProfile().getProfileAsset();
				ImageField assetUrl = (ImageField) entityForm.getFields().get("profileAssetUrl");
				assetUrl.setAttachAsset(profileAsset);
			}

			MultipleUploadField articleAssets = (MultipleUploadField) entityForm.getFields().get("articleAssets");
			// Attached assets are shown through their upload files; with no assets the upload
			// field keeps its initial state.
			if (CollectionUtils.isNotEmpty(article.getArticleAssets())) {
				List<AttachAsset> attachAssets = article.getArticleAssets();
				List<UploadFile> files = attachAssets.stream().map(attachAsset -> attachAsset.getUploadFile()).collect(Collectors.toList());
				articleAssets.setUploadedFiles(files);
			}

			CollectionField comments = (CollectionField) entityForm.getFields().get("comments");
			// The comments collection is scoped to this article: its parent id is the composite id
			// and its search form asks for ten comments per page for this board alias and article
			// id.
			comments.setParentId(compositeId);
			comments.setSearchForm((SearchForm) ((CommentSearchForm) new CommentSearchForm()
					.withPageSize(10))
					.withBoardAlias(article.getBoardAlias())
					.withArticleId(article.getId()));
			entityForm.getFields().put("comments", comments);
			return entityForm;
		}

		// A null composite id yields an error form, since the article cannot be located.
		return new EntityForm().withError("Alias 를 식별할 수 없습니다.");
	}

	private EntityForm getGroupArticleEntityForm(ArticleDTO article) {
		// overrideMetadata registers the article's group fields on the metadata's form before it
		// is cloned here.
		EntityMetadata metadata = overrideMetadata(article);
		EntityForm entityForm;
		try {
			entityForm = ((EntityForm) metadata.getEntityForm().clone()).withBreadCrumb(getBreadCrumb())
					.withAssignedEntityClass(getMetadataEntityClass())
					.withUseSectionHeader(true)
					;
		} catch (Exception e) {
			// If cloning or the chained setters throw, a fresh entity form from the parent is used
			// instead of propagating the exception.
			entityForm = getFreshEntityForm();
		}

		return entityForm;
	}

	/**
	 * Builds the author column for list rows: the plain name as value and an HTML snippet rendered
	 * from the list_username template as display value.
	 */
	protected GeneralField setNameField(ProfileDTO dto) {
		GeneralField name = (GeneralField) new GeneralField()
				.withPropertyName("profileName")
				.withValue(StringUtil.getStringValue(dto.getName()));
		name.setShowListWithHtml(true);

		TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
		// The template's profile image src is replaced only when the asset URL is non-empty;
		// otherwise the template's own src is kept.
		if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
			parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
		}
		parser.setText("name", dto.getName());
		name.setValue(dto.getName());
		name.setDisplayValue(parser.getOuterHTML());

		return name;
	}

	@Override
	public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
		// As in step validation, the boardAlias input holds the composite id chosen on the form,
		// so group and board alias come from one value.
		String compositeId = entityCreateForm.getInputValue("boardAlias");
		String groupAlias = GroupCompositeIdDTO.get(compositeId).getGroupAlias();
		String boardAlias = GroupCompositeIdDTO.get(compositeId).getBoardAlias();

		// BooleanUtils.toBoolean maps inputs such as "true", "on" or "yes" to true and null or
		// anything else to false; tags are the comma-separated input split into an array.
		ArticleCreateRequest request = new ArticleCreateRequest()
				.withBoardType(BoardType.GROUP.getType())
				.withGroupAlias(groupAlias)
				.withBoardAlias(boardAlias)
				.withTopic(entityCreateForm.getInputValue("topic"))
				.withNoticeType(entityCreateForm.getInputValue("noticeType"))
				.withTitle(entityCreateForm.getInputValue("title"))
				.withContent(entityCreateForm.getInputValue("content"))
				.withAnonymous(BooleanUtils.toBoolean(entityCreateForm.getInputValue("anonymous")))
				.withTags(StringUtil.splitArray(entityCreateForm.getInputValue("tags"), ","));

		MultipleUploadField articleAssets = (MultipleUploadField) entityCreateForm.getFields().get("articleAssets");
		// Assets are attached only when files were uploaded in the form.
		if (CollectionUtils.isNotEmpty(articleAssets.getFiles())) {
			request.setAssets(articleAssets.getAttachAssets());
		}

		ResponseWrapper<ArticleDTO> response = groupClientService.createGroupArticle(groupAlias, boardAlias, request);
		EntityOperationResult result = new EntityOperationResult();
		if (response.isError()) {
			result.setError(response.getError());
		} else {
			// The new article's id is wrapped into a composite id so the caller can open the view
			// form directly.
			result.setId(GroupCompositeIdDTO.create(groupAlias, boardAlias, response.getData().getId()));
		}
		return result;
	}

	/**
	 * 그룹 게시판 관련 엔티티 메타데이터 생성
	 * 		- custom feld 설정
	 * 		- field group 설정
	 */
	private EntityMetadata overrideMetadata(ArticleDTO article) {
		// 1. default presentation generation
		EntityMetadata metadata = getEntityMetadata();
		EntityForm entityForm = metadata.getEntityForm();

		// 2. create State
		Map<String, EntityCreateStep> entityCreateSteps = new HashMap<>();

		// 3. overriding field
		int tabOrder = 10000;
		// Each entry maps a field group name to its fields; each group becomes its own tab whose
		// order and id come from tabOrder, following the map's iteration order.
		for (Map.Entry<String, List<FieldDTO>> entry : article.getGroupFields().entrySet()) {
			String fieldGroupName = entry.getKey();
			List<FieldDTO> fields = entry.getValue();
			// emptyIfNull lets a group with a null field list pass through without fields, though
			// tabOrder still advances for it.
			for (FieldDTO field : CollectionUtils.emptyIfNull(fields)) {
				if (field.isActive()) {
					// Fields already registered on the metadata under the CUSTOM_FIELD|| prefix
					// are skipped, so a property is not added twice.
					if (metadata.getCustomFieldPropertyNames().contains("CUSTOM_FIELD||" + field.getPropertyName())) {
						continue;
					}
					String name = field.getName();
					String propertyName = field.getPropertyName();
					CustomFieldType fieldType = field.getFieldType();
					String helpText = field.getHelpText();
					String placeHolder = field.getPlaceHolder();
					String minLength = field.getMinLength();
					String maxLength = field.getMaxLength();
					String validationRegex = field.getValidationRegex();
					String errorMessage = field.getErrorMessage();
					// A null required flag counts as not required.
					Boolean required = BooleanUtils.toBooleanDefaultIfNull(field.getRequired(), false);

					CustomFieldDTO dto = new CustomFieldDTO()
							.withHeaderField(false)
							.withName(name)
							.withPropertyName(propertyName)
							.withFieldType(fieldType)
							.withHelpText(helpText)
							.withPlaceHolder(placeHolder)
							.withMinLength(minLength)
							.withMaxLength(maxLength)
							.withRegexValidation(validationRegex)
							.withErrorMessage(errorMessage)
							.withRequired(required)
							;
					// Tab ids start at fieldGroups-10000; for example groups "Basic" then "Extra"
					// get tab ids fieldGroups-10000 and fieldGroups-10001 with the same numbers as
					// tab order.
					dto.withOverrideTabName(fieldGroupName)
							.withOverrideTabId("fieldGroups-" + tabOrder)
							.withOverrideTabOrder(tabOrder);
					AdminField fieldConfig = CustomFieldAnnotationHelper.createAdminFieldAnnotation(false, dto);
					// extractField adds the field to the metadata and its form; the local
					// create-step map only collects step entries produced here and is dropped
					// afterwards.
					Field<?, ?> articleField = EntityMetadataAnalyzer.extractField(ENTITY_CLASS, metadata, entityForm, entityCreateSteps, fieldConfig, propertyName, true);

					Object articleFieldValue = article.getFieldValue(propertyName);
					// The article's stored value for the property is shown as a string.
					articleField.setValue(StringUtil.getStringValue(articleFieldValue));
				}
			}
			tabOrder++;
		}
		// Tabs are analysed once, after all group fields are added, so the new tabs are included
		// in the form's tab layout.
		entityForm.analyseTabs();
		return metadata;
	}

	@Override
	public EntityOperationResult updateEntity(EntityForm entityForm) {
		ArticleUpdateRequest request = new ArticleUpdateRequest();

		// The hidden id field holds the composite id set when the view form was built.
		GroupCompositeIdDTO idDTO = GroupCompositeIdDTO.get(entityForm.getFieldValue("id"));
		String groupAlias = idDTO.getGroupAlias();
		String boardAlias = idDTO.getBoardAlias();
		Long articleId = idDTO.getId();

		// The board is looked up before any update so that a missing board returns its error and
		// no update request is sent.
		ResponseWrapper<GroupBoardDTO> boardResponse = groupClientService.findGroupBoard(groupAlias, boardAlias);
		if (boardResponse.isError()) {
			return new EntityOperationResult().withError(boardResponse.getError());
		}

		request
				.withId(articleId)
				.withGroupAlias(groupAlias)
				.withBoardAlias(boardAlias)
				.withTopic(entityForm.getInputValue("topic"))
				.withNoticeType(entityForm.getInputValue("noticeType"))
				.withTitle(entityForm.getInputValue("title"))
				.withContent(entityForm.getInputValue("content"))
				.withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous")))
				.withApproved(BooleanUtils.toBoolean(entityForm.getInputValue("approved")))
				.withTags(StringUtil.splitArray(entityForm.getInputValue("tags"), ","))
				.withActive(BooleanUtils.toBoolean(entityForm.getInputValue("active")));

		// New uploads and deleted files are sent separately, each only when the form has entries
		// for it.
		MultipleUploadField articleAssets = (MultipleUploadField) entityForm.getFields().get("articleAssets");
		if (CollectionUtils.isNotEmpty(articleAssets.getFiles())) {
			request.setUploadedAssets(articleAssets.getAttachAssets());
		}

		if (CollectionUtils.isNotEmpty(articleAssets.getDeleteFiles())) {
			request.setDeleteAssets(articleAssets.getDeleteFiles());
		}

		ResponseWrapper<ArticleDTO> response = groupClientService.updateGroupArticle(groupAlias, boardAlias, articleId, request);
		if (response.isError()) {
			return new EntityOperationResult().withError(response.getError());
		}

		// The id returned here is the composite id built from the update response's article id.
		return new EntityOperationResult().withId(GroupCompositeIdDTO.create(groupAlias, boardAlias, response.getData().getId()));
	}

	@Override
	public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> compositeIds) {
		EntityOperationResult result = new EntityOperationResult();
		if (CollectionUtils.isNotEmpty(compositeIds)) {
			// A non-null collection that is not the article list, such as the comments collection
			// on the view form, is removed through the parent's sub-collection handling.
			if (collectionField != null && collectionField instanceof  EntityList == false) {
				result = removeSubCollectionRecords(collectionField, compositeIds);
			} else {
				ArticleDeleteRequest request = new ArticleDeleteRequest();
				for (String compositeId : compositeIds) {
					GroupCompositeIdDTO idDTO = GroupCompositeIdDTO.get(compositeId);
					String groupAlias = idDTO.getGroupAlias();
					String boardAlias = idDTO.getBoardAlias();
					Long articleId = idDTO.getId();

					// Each id's board is checked first; the first failed lookup returns that error
					// and nothing in the batch is deleted.
					ResponseWrapper<GroupBoardDTO> response = groupClientService.findGroupBoard(groupAlias, boardAlias);
					if (response.isError()) {
						result.setError(response.getError());
						return result;
					}
					// All articles are collected into one delete request keyed by the board alias
					// from the lookup, so deletion is a single remote call.
					request.addArticleId(response.getData().getBoardAlias(), articleId, null);
				}

				ResponseWrapper<ArticleDeleteResponse> wrapper = groupClientService.deleteGroupArticles(request);
				if (wrapper.isError()) {
					result.setError(wrapper.getError());
					return result;
				}
				ArticleDeleteResponse response = wrapper.getData();
				// A call that succeeds can still carry a delete-level error, which is reported
				// with status 500.
				if (response.isError()) {
					result.setError(new ErrorDTO(response.getErrorMessage(), 500));
				}
			}
		} else {
			// An empty or null id list is reported as a not-found error with status 404 and no
			// remote call.
			result.setError(new ErrorDTO("삭제할 Article 를 찾을 수 없습니다.", 404));
		}
		return result;
	}

	@Override
	protected EntityMetadata overrideEntityMetadata() {
		// Base metadata is analysed from the presentation class, while ENTITY_CLASS stays the DTO
		// used when extra fields are added.
		return EntityMetadataAnalyzer.analyze(GroupArticlePresentation.class);
	}

	/**
	 * 특정 Article 의 활성 상태를 변경함
	 */
	@Override
	public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
		GroupCompositeIdDTO idDTO = GroupCompositeIdDTO.get(entityId);
		String groupAlias = idDTO.getGroupAlias();
		String boardAlias = idDTO.getBoardAlias();
		Long articleId = idDTO.getId();

		// Only the error flag of the response is checked; on success the given composite id is
		// returned unchanged.
		ResponseWrapper<Boolean> response = groupClientService.updateGroupArticleActiveStatus(groupAlias, boardAlias, articleId, active);
		if (response.isError()) {
			return new EntityOperationResult().withError(response.getError());
		}
		return new EntityOperationResult().withId(entityId);
	}

	@Override
	public EntityOperationResult changeApprovedStatus(String entityId, boolean approved) {
		GroupCompositeIdDTO idDTO = GroupCompositeIdDTO.get(entityId);
		String groupAlias = idDTO.getGroupAlias();
		String boardAlias = idDTO.getBoardAlias();
		Long articleId = idDTO.getId();

		// Mirrors changeActiveStatus for the approval flag, returning the same composite id when
		// the call succeeds.
		ResponseWrapper<Boolean> response = groupClientService.updateGroupArticleApprovedStatus(groupAlias, boardAlias, articleId, approved);
		if (response.isError()) {
			return new EntityOperationResult().withError(response.getError());
		}
		return new EntityOperationResult().withId(entityId);
	}
}
