/*
 * Serves the admin screens for community board articles: the paged article list, the
 * board-dependent step of the create form, and the form that shows one article. The list and the
 * single-article form both fetch articles through the board client, then look up each article's
 * community board (and for list rows, that board's group) to fill in names. Board settings decide
 * which fields appear: the topic combo gets the board's topics as options or is hidden when there
 * are none, and boards without anonymity (and, in the article form, without approval) hide those
 * flags. List rows are keyed by a composite of board alias and article id, which getViewEntityForm
 * decodes again. Field metadata comes from CommunityArticlePresentation.
 */
package io.lanrara.admin.view.service.entity.cms;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.data.CommunityArticlePresentation;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.CommentSearchForm;
import io.lanrara.cms.board.data.CommunityArticleDTO;
import io.lanrara.cms.board.data.CommunityBoardDTO;
import io.lanrara.cms.board.data.CompositeIdDTO;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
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
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CmsGroupClientService;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class CommunityArticleEntityService extends AbstractArticleEntityService {
	/**
	 * Used only by getGroupDTO, to label list rows with the group that owns each article's board.
	 */
	@Resource(name = "rcmCmsGroupClientService") protected CmsGroupClientService groupClientService;

	@Override public SectionType getSectionType() { return SectionType.COMMUNITY_ARTICLE; }
	public final static Class ENTITY_CLASS = CommunityArticleDTO.class;

	@Override public Class<?> getMetadataEntityClass() { return ENTITY_CLASS; }
	@Override protected BoardType getBoardType() { return BoardType.COMMUNITY; }

	@Override
	public EntityList collectEntityListData(EntityList entityList) {
		// Times two phases, data fetch and record building, and prints both at the end; the early
		// error return skips the printout.
		StopWatch stopWatch = new StopWatch();
		stopWatch.start("데이터 조회");
		// 1. 데이터 조회
		ArticleSearchForm searchForm = (ArticleSearchForm) entityList.getSearchForm();
		// The list's search form must be an ArticleSearchForm, or the cast above fails.
		ResponseListWrapper<ArticleDTO, ArticleSearchForm> data = this.boardClientService.searchArticles(searchForm);
		if (data.isError()) {
			// The error message replaces the list contents; no records are added.
			return entityList.withError(data.getError().getMessage());
		}
		stopWatch.stop();

		stopWatch.start("리스트 CollectionRecord 생성");
		// 2. 화면에 표시될 레코드로 변환
		entityList.setSearchForm(data.getSearchForm());
		entityList.withTotalCount(data.getTotalCount());

		if (CollectionUtils.isNotEmpty(data.getList())) {
			for (ArticleDTO article: data.getList()) {
				// One board lookup per article, with no caching here: a page of 20 rows makes 20
				// board calls plus up to 20 group calls.
				CommunityBoardDTO board = getCommunityBoardDTO(article.getBoardAlias());

				// The id field combines board alias and article id, the same composite that
				// getViewEntityForm parses when a row is opened.
				CollectionRecord record = new CollectionRecord()
						.addIdField(CompositeIdDTO.create(article.getBoardAlias(), article.getId()))
						.addFields(article, "topic", "title", "viewCount")
						.addField(this.setNameField(article.getProfile()))
						.addField("noticeType", article.getNoticeType().getDescription())
						.addField("createdAt", LocalDateTimeUtil.getTimeAgo(article.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"))
				;
				// The group is resolved only when the board was found; a row whose board lookup
				// yields null is still added, just without group and board columns.
				GroupDTO groupDTO = board != null ? getGroupDTO(board.getGroupAlias()) : null;
				if (groupDTO != null) {
					GeneralField groupAlias = new GeneralField().withPropertyName("groupAlias")
							.withName("Group_Name")
							.withValue(groupDTO.getAlias())
							.withDisplayValue(groupDTO.getName());
					record.addField(groupAlias);
				}

				if (board != null) {
					GeneralField boardAlias = new GeneralField().withPropertyName("boardAlias")
							.withName("Board_Name")
							.withValue(board.getBoardAlias())
							.withDisplayValue(board.getName());
					record.addField(boardAlias);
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
		// Base validation runs first; board-specific field setup happens only when the step has no
		// errors.
		ValidationError error = super.validateStepForm(entityForm, currentOrder);
		if (!error.isError()) {
			List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
			for(String propertyName: fieldNames) {
				// Only a step containing a non-empty boardAlias input triggers the reload; the
				// loop stops after handling it, and other steps pass through with the base result.
				if (propertyName.equals("boardAlias")) {
					if (StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
						//게시판 다시 조회, 다른 필드들에 반영하기
						ResponseWrapper<CommunityBoardDTO> response = this.boardClientService.findCommunityBoard(entityForm.getInputValue("boardAlias"));
						if (response.isError()) {
							// A failed board lookup is reported against boardAlias and returned at
							// once, leaving the topic and anonymous fields untouched.
							error.error("boardAlias", response.getError().getMessage());
							return error;
						}

						CommunityBoardDTO board = response.getData();
						//ComboField 설정
						ComboField topicField = (ComboField) entityForm.getFields().get("topic");
						if (ArrayUtils.isNotEmpty(board.getTopics())) {
							for (String topic: board.getTopics()) {
								topicField.addOption(topic, topic);
							}
						} else {
							// With no topics, the combo has nothing to offer, so it is hidden
							// instead.
							topicField.setHidden(true);
						}

						BooleanField anonymousField = (BooleanField) entityForm.getFields().get("anonymous");
						if (!board.getUseAnonymous()) {
							anonymousField.setHidden(true);
						}
						break;
					}
				}
			}
		}
		return error;
	}

	@Override
	public EntityForm getViewEntityForm(Object id) {
		// A null id skips all lookups and yields the error form at the end.
		if (id != null) {
			// The id is the composite string built for list rows; it is split back into board
			// alias and article id.
			CompositeIdDTO idDTO = CompositeIdDTO.get(String.valueOf(id));
			String boardAlias = idDTO.getAlias();
			String articleId = idDTO.getId();

			CommunityBoardDTO board = getCommunityBoardDTO(boardAlias);
			// The board must resolve before the article is fetched, because its name, group and
			// feature flags fill several fields below.
			if (board == null) {
				return new EntityForm().withError("게시판을 조회할 수 없습니다.");
			}
			ResponseWrapper<ArticleDTO> response = this.boardClientService.findArticle(boardAlias, articleId, null);
			if (response.isError()) {
				return new EntityForm().withError(response.getError().getMessage());
			}

			ArticleDTO article = response.getData();
			EntityForm entityForm = this.getFreshEntityForm();
			entityForm.setFieldValues(article
					, "title"
					, "boardType"
					, "content"
					, "noticeType"
					, "topic", "viewCount"
			);
			entityForm.setFieldValue("groupAlias", board.getGroupAlias());
			entityForm.setStringArrayFieldValue("tags", article.getTags());
			entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(article.getCreatedAt()));
			entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(article.getUpdatedAt()));
			if (article.getProfile() != null) {
				entityForm.setFieldValue("profileName", article.getProfile().getName());
				entityForm.setFieldValue("profileDescription", article.getProfile().getDescription());
				entityForm.setFieldValue("profileLongDescription", article.getProfile().getLongDescription());
			}

			// Without a feedback summary both counts show as "0".
			entityForm.setFieldValue("helpfulCount", article.getFeedbackSummary() != null ? String.valueOf(article.getFeedbackSummary().getHelpfulCount()): "0");
			entityForm.setFieldValue("unHelpfulCount", article.getFeedbackSummary() != null ? String.valueOf(article.getFeedbackSummary().getUnHelpfulCount()): "0");
			entityForm.setFieldValue("anonymous", String.valueOf(article.isAnonymous()));
			entityForm.setFieldValue("approved", String.valueOf(article.isApproved()));

			entityForm.setFieldValue("boardName", board.getName());
			// The board reference stores the alias as its value and shows the board name.
			ReferencedField boardAliasField = (ReferencedField) entityForm.getFields().get("boardAlias");
			boardAliasField.setValue(boardAlias); boardAliasField.setDisplayValue(board.getName());

			if (article.getProfile() != null) {
				// The profile image is set only when the article has a profile, as with the
				// profile text fields above.
				AttachAsset profileAsset = article.getProfile().getProfileAsset();
				ImageField assetUrl = (ImageField) entityForm.getFields().get("profileAssetUrl");
				assetUrl.setAttachAsset(profileAsset);
			}
			//ComboField 설정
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
			if (!board.getUseAnonymous()) {
				anonymousField.setHidden(true);
			}

			BooleanField approvedField = (BooleanField) entityForm.getFields().get("approved");
			if (!board.getUseApproval()) {
				approvedField.setHidden(true);
			}

			MultipleUploadField groupAssets = (MultipleUploadField) entityForm.getFields().get("articleAssets");
			// Attachments are converted to their upload files; with none, the upload field keeps
			// whatever the fresh form holds.
			if (CollectionUtils.isNotEmpty(article.getArticleAssets())) {
				List<AttachAsset> attachAssets = article.getArticleAssets();
				List<UploadFile> files = attachAssets.stream().map(attachAsset -> attachAsset.getUploadFile()).collect(Collectors.toList());
				groupAssets.setUploadedFiles(files);
			}


			CollectionField comments = (CollectionField) entityForm.getFields().get("comments");
			// The comment list is tied to this article: parent id is the composite id, and its
			// search pages comments 10 at a time by board alias and article id.
			comments.setParentId(String.valueOf(id));
			comments.setSearchForm(new CommentSearchForm().withPageSize(10).withBoardAlias(article.getBoardAlias()).withArticleId(article.getId()));
			entityForm.getFields().put("comments", comments);

			return entityForm;
		}

		return new EntityForm().withError("Alias 를 식별할 수 없습니다.");
	}

	/**
	 * Returns the response data without checking isError, so callers treat a null result as a
	 * board that could not be found.
	 */
	private CommunityBoardDTO getCommunityBoardDTO(String boardAlias) {
		ResponseWrapper<CommunityBoardDTO> response = this.boardClientService.findCommunityBoard(boardAlias);
		return response.getData();
	}
	private GroupDTO getGroupDTO(String groupAlias) {
		ResponseWrapper<GroupDTO> response = this.groupClientService.findGroupByAlias(groupAlias);
		return response.getData();
	}

	/**
	 * Field metadata is analyzed from the presentation class, not from ENTITY_CLASS.
	 */
	@Override protected EntityMetadata overrideEntityMetadata() { return EntityMetadataAnalyzer.analyze(CommunityArticlePresentation.class); }
}
