/*
 * Serves the admin screens for comments: it lists them, shows one as a detail form, and sends
 * edits and active-status changes back through the comment client. Each comment is addressed by a
 * composite identifier string, which every method parses back into a CommentIdentifier. Comments
 * whose service alias is "ARTICLE" also get their article looked up, so rows and forms can show
 * the board name and article title. The form metadata merges the CommentDTO annotations with the
 * nested CommentAddedPresentation, whose extra read-only fields are filled by property name in the
 * list and view methods.
 */
package io.lanrara.admin.view.service.entity.cms.board;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.comment.data.CommentActiveRequest;
import io.lanrara.cms.comment.data.CommentDTO;
import io.lanrara.cms.comment.data.CommentIdentifier;
import io.lanrara.cms.comment.data.CommentSearchForm;
import io.lanrara.cms.comment.data.CommentUpdateRequest;
import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ReferenceFieldView;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CommentClientService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class CommentEntityService extends AbstractAdminEntityService<CommentSearchForm> {


	protected final BoardClientService boardClientService;

	protected final CommentClientService commentClientService;

	protected final ArticleClientService articleClientService;

	/**
	 * Returned by getMetadataEntityClass, so metadata analysis reads the field annotations
	 * declared on CommentDTO; the extra fields come from CommentAddedPresentation in
	 * overrideEntityMetadata.
	 */
	public static final Class ENTITY_CLASS = CommentDTO.class;


	@Override public Class<?> getMetadataEntityClass() { return ENTITY_CLASS; }

	/**
	 * Every new search starts scoped to service id "GENERAL" and to the tenant alias taken from
	 * the current web request, so the list only asks for that tenant's comments.
	 */
	@Override
	public CommentSearchForm initializeSearchForm() {
		return new CommentSearchForm()
				.withServiceId("GENERAL")
				.withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
	}


	@Override
	public SectionType getSectionType() { return SectionType.COMMENT; }


	/**
	 * Runs one search through the comment client and turns each returned DTO into a row. If the
	 * search fails, the list comes back carrying only the error message and no rows. The stopwatch
	 * times the search and the row building as two separate phases.
	 */
	@Override
	public EntityList collectEntityListData(EntityList entityList) {
		final StopWatch stopWatch = new StopWatch();
		stopWatch.start("데이터 조회");
		final CommentSearchForm searchForm = (CommentSearchForm) entityList.getSearchForm();

		final ResponseListWrapper<CommentDTO, CommentSearchForm> data = commentClientService.searchComments(searchForm);
		if (data.isError()) {
			return entityList.withError(data.getError().getMessage());
		}
		stopWatch.stop();

		stopWatch.start("리스트 CollectionRecord 생성");
		// Takes the search form echoed back by the client, so paging and filters shown on screen
		// match what the server actually applied.
		entityList.setSearchForm(data.getSearchForm());
		entityList.withTotalCount(data.getTotalCount());

		if (CollectionUtils.isNotEmpty(data.getList())) {
			// Only the header-field properties are copied into each row, which keeps list rows
			// limited to the columns the grid displays.
			final List<String> propertyNames = getHeaderFieldPropertyNames();
			// Article lookups are memoised for this one call. A result is stored under the
			// returned article's id and checked by the identifier's id, so several comments on the
			// same article cost a single client call.
			final Map<Long, ArticleDTO> cacheArticles = new HashMap<>();
			for (CommentDTO dto : data.getList()) {
				final CommentIdentifier commentIdentifier = dto.getIdentifier();
				ArticleDTO article = null;

				// Only comments attached to an article get a board and article lookup; other
				// comments produce rows without those two columns.
				if (StringUtils.equals(commentIdentifier.getServiceAlias(), "ARTICLE")) {
					ArticleIdentifier articleIdentifier = ArticleIdentifier.fromCommentIdentifier(commentIdentifier);
					if (cacheArticles.containsKey(articleIdentifier.getId())) {
						article = cacheArticles.get(articleIdentifier.getId());
					} else {
						ResponseWrapper<ArticleDTO> response = articleClientService.findArticle(articleIdentifier);
						// When the article lookup fails, article stays null and nothing is cached.
						// The row is still added, just without the board and title columns, and a
						// later comment on the same article tries the lookup again.
						if (!response.isError()) {
							article = response.getData();
							cacheArticles.put(article.getId(), article);
						}
					}
				}

				// The row id is the full composite identifier string, which view, update and
				// status methods later parse with toCommentIdentifier.
				final String identifier = commentIdentifier.toIdentifier();
				CollectionRecord record = new CollectionRecord()
						.addIdField(identifier)
						.addFields(dto, propertyNames.toArray(new String[0]));

				// The property names "boardId" and "articleTitle" match the fields in
				// CommentAddedPresentation, so these values land in those header columns. The
				// board column stores the article's service entity id and shows the board name.
				if (article != null) {
					// 게시판 이름 삽입
					GeneralField boardName = new GeneralField()
							.withPropertyName("boardId")
							.withName("Board_Name")
							.withValue(article.getServiceEntityId())
							.withDisplayValue(article.getBoardName());
					record.addField(boardName);

					// 게시물 제목 삽입
					GeneralField articleTitle = new GeneralField()
							.withPropertyName("articleTitle")
							.withName("Article_Title")
							.withValue(article.getTitle());
					record.addField(articleTitle);
				}

				entityList.addRecord(record);
			}
		}
		stopWatch.stop();
		StopWatchUtil.print(stopWatch);
		return entityList;
	}

	/**
	 * Builds the detail form for one comment. A null id yields an error form. Otherwise the
	 * comment is fetched, and any failure in that fetch or in the article fetch replaces the whole
	 * result with an error form.
	 */
	public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object compositeId) {
		if (compositeId != null) {
			final CommentIdentifier identifier = CommentIdentifier.toCommentIdentifier(String.valueOf(compositeId));
			final ResponseWrapper<CommentDTO> response = commentClientService.findComment(identifier);
			if (response.isError()) {
				return new EntityForm().withError(response.getError().getMessage());
			}

			final CommentDTO dto = response.getData();
			// Starts from a fresh form built from metadata, and setFieldValues copies matching DTO
			// properties. The lines after it override fields that need conversion: tags become a
			// string array, the anonymous flag becomes "true" or "false", and the nested profile
			// asset URL is flattened.
			EntityForm entityForm = getFreshEntityForm();

			entityForm.setFieldValues(dto);
			entityForm.setStringArrayFieldValue("tags", dto.getTags());
			entityForm.setFieldValue("anonymous", String.valueOf(dto.isAnonymous()));
			entityForm.setFieldValue("profileAssetUrl",
					(dto.getProfile() != null && dto.getProfile().getProfileAsset() != null) ? dto.getProfile().getProfileAsset().getAssetUrl() : null);

			// Unlike the list, a failed article lookup here aborts the whole form. The casts rely
			// on the merged metadata holding boardId and articleTitle as ReferencedField
			// instances.
			if (StringUtils.equals(identifier.getServiceAlias(), "ARTICLE")) {
				final ArticleIdentifier articleIdentifier = ArticleIdentifier.fromCommentIdentifier(identifier);
				final ResponseWrapper<ArticleDTO> articleResponse = articleClientService.findArticle(articleIdentifier);
				if (articleResponse.isError()) {
					return new EntityForm().withError(articleResponse.getError().getMessage());
				}
				ArticleDTO article = articleResponse.getData();
				ReferencedField boardIdField = (ReferencedField) entityForm.getFields().get("boardId");
				boardIdField.setValue(article.getServiceEntityId());
				boardIdField.setDisplayValue(article.getBoardName());

				ReferencedField articleTitle = (ReferencedField) entityForm.getFields().get("articleTitle");
				// The article title field stores the article's composite identifier as its value
				// and shows the title, so the reference points at the article rather than at text.
				articleTitle.setValue(articleIdentifier.toIdentifier());
				articleTitle.setDisplayValue(article.getTitle());

			} else {
				// Comments not attached to an article have no board or article, so both reference
				// fields are hidden instead of being left empty.
				ReferencedField boardIdField = (ReferencedField) entityForm.getFields().get("boardId");
				boardIdField.setHidden(true);

				ReferencedField articleTitle = (ReferencedField) entityForm.getFields().get("articleTitle");
				articleTitle.setHidden(true);
			}

			// Only replies have a parent identifier; top-level comments leave the parent reference
			// field unset.
			if (dto.getParentIdentifier() != null) {
				ReferencedField parentComment = (ReferencedField) entityForm.getFields().get("parentCommentContent");
				parentComment.setValue(dto.getParentIdentifier().toIdentifier());
				parentComment.setDisplayValue(dto.getParentCommentContent());
			}

			// The image field receives the whole AttachAsset, not just the URL set earlier, so it
			// can render the asset itself.
			if (dto.getProfile() != null) {
				final AttachAsset profileAsset = dto.getProfile().getProfileAsset();
				ImageField assetUrl = (ImageField) entityForm.getFields().get("profileAssetUrl");
				assetUrl.setAttachAsset(profileAsset);
			}

			// Each attached asset is reduced to its UploadFile so the upload widget can list files
			// already stored. With no attachments the widget keeps its initial state.
			MultipleUploadField commentAssets = (MultipleUploadField) entityForm.getFields().get("commentAssets");
			if (CollectionUtils.isNotEmpty(dto.getCommentAssets())) {
				List<AttachAsset> attachAssets = dto.getCommentAssets();
				List<UploadFile> files = attachAssets.stream()
						.map(attachAsset -> attachAsset.getUploadFile())
						.collect(Collectors.toList());
				commentAssets.setUploadedFiles(files);
			}

			// Without a feedback summary, both counters show "0" instead of being blank.
			entityForm.setFieldValue("helpfulCount", (dto.getFeedbackSummary() != null) ? String.valueOf(dto.getFeedbackSummary().getHelpfulCount()) : "0");
			entityForm.setFieldValue("unHelpfulCount", (dto.getFeedbackSummary() != null) ? String.valueOf(dto.getFeedbackSummary().getUnHelpfulCount()) : "0");


			return entityForm;
		}
		return new EntityForm().withError("Id 를 식별할 수 없습니다.");
	}


	@Override protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) { return null; }

	@Override protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) { return null; }


	/**
	 * Rebuilds an update request from the submitted form. The composite id supplies both the
	 * service identifier and the numeric comment id. New and deleted assets are set only when
	 * their lists are non-empty, so an edit without file changes sends neither. On success the
	 * result carries the id the server returned.
	 */
	@Override
	public EntityOperationResult updateEntity(EntityForm entityForm) {
		CommentUpdateRequest request = new CommentUpdateRequest();
		final CommentIdentifier identifier = CommentIdentifier.toCommentIdentifier(entityForm.getId());

		request.withServiceIdentifier(identifier)
				.withId(identifier.getId())
				.withContent(entityForm.getFieldValue("content"))
				.withAnonymous(entityForm.getFieldValueAsBoolean("anonymous"))
				.withHidden(entityForm.getFieldValueAsBoolean("hidden"))
				.withTags(entityForm.getFieldValueAsStringArray("tags"))
				.withActive(entityForm.getFieldValueAsBoolean("active"));

		MultipleUploadField commentAssets = (MultipleUploadField) entityForm.getFields().get("commentAssets");
		if (CollectionUtils.isNotEmpty(commentAssets.getFiles())) {
			request.setAssets(commentAssets.getAttachAssets());
		}
		if (CollectionUtils.isNotEmpty(commentAssets.getDeleteFiles())) {
			request.setDeleteAssets(commentAssets.getDeleteFiles());
		}

		final ResponseWrapper<CommentDTO> response = commentClientService.updateComment(request);
		if (response.isError()) {
			return new EntityOperationResult().withError(response.getError());
		} else {
			return new EntityOperationResult().withId(response.getData().getId());
		}
	}

	/**
	 * Builds a profile-name field for the list whose display value is HTML rendered from the list
	 * template. The template's image src is set only when the profile asset URL is non-empty. The
	 * plain name is kept as the value, and showListWithHtml tells the list to render the HTML.
	 */
	private GeneralField setNameField(ProfileDTO dto) {
		GeneralField name = new GeneralField()
				.withPropertyName("profileName")
				.withValue(EntityFieldHelper.getStringValue(dto.getName()));
		name.setShowListWithHtml(true);
		TemplateResourceParser parser = new TemplateResourceParser("templates/listgrid/list_loginName.htm", true);
		if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
			parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
		}
		parser.setText("name", dto.getName());
		name.setValue(dto.getName());
		name.setDisplayValue(parser.getOuterHTML());

		return name;

	}


	/**
	 * Merges the annotated fields of CommentAddedPresentation into the form metadata derived from
	 * CommentDTO, so the metadata carries the board, article, profile and feedback fields this
	 * service fills in.
	 */
	@Override
	protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
		EntityForm entityForm = metadata.getEntityForm();
		EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(CommentAddedPresentation.class);
		EntityForm addedEntityForm = addedMetadata.getEntityForm();
		entityForm.mergeEntityForm(addedEntityForm);

		return metadata;
	}


	/**
	 * Sends only the active flag for one comment. On success the result echoes the caller's
	 * composite id string, not a server value.
	 */
	@Override
	public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
		final CommentIdentifier identifier = CommentIdentifier.toCommentIdentifier(entityId);
		final CommentActiveRequest request = new CommentActiveRequest()
				.withServiceIdentifier(identifier)
				.withId(identifier.getId())
				.withActive(active);
		final ResponseWrapper<Boolean> response = commentClientService.updateCommentActiveStatus(request);
		if (response.isError()) {
			return new EntityOperationResult().withError(response.getError());
		} else {
			return new EntityOperationResult().withId(entityId);
		}
	}

	/**
	 * Exists only so its annotations can be analysed into extra form metadata and is never filled
	 * as an object. Its field names must stay in step with the property names used in the list and
	 * view methods, or those values stop reaching a field.
	 */
	@AdminEntity(name = "CommentAddedPresentation")
	public static class CommentAddedPresentation implements Serializable {

		/**
		 * Header column at order 10, not sortable; read-only and grouped as additional information
		 * in the form.
		 */
		@RestDataField(name = "게시판 ID", description = "게시판 시퀀스 ID", example = "1L")
		@AdminField(name = "Board_Name",
				fieldType = PresentationFieldType.FOREIGN_KEY,
				modifiableType = ModifiableType.MODIFY_ONLY,
				placeHolder = "Board_Name_Placeholder",
				helpText = "Board_Name_HelpText",
				referenceField = @ReferenceFieldView(foreignKeyClass = "io.lanrara.cms.board.data.BoardDTO"),
				headerField = @HeaderField(order = 10, sortable = false),
				order = 100,
				group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL),
				readOnly = true)
		private Long boardId;

		/**
		 * Header column at order 30 that can be filtered as a string; the reference resolves to an
		 * article and displays its title property.
		 */
		@AdminField(name = "Comment_ArticleTitle",
				fieldType = PresentationFieldType.FOREIGN_KEY,
				modifiableType = ModifiableType.MODIFY_ONLY,
				headerField =@HeaderField(order = 30, useFilterAsString = true),
				referenceField = @ReferenceFieldView(foreignKeyClass = "io.lanrara.cms.board.data.ArticleDTO", displayProperty = "title"),
				group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL),
				order = 200,
				readOnly = true)
		@RestDataField(name = "게시글 제목", description = "게시글 제목, 댓글의 원글에 대한 제목이 들어가며 리스트에서 검색시 사용된다.")
		private String articleTitle;



		/**
		 * Read-only image on the profile tab; getViewEntityForm fills both its URL value and its
		 * asset.
		 */
		@AdminField(order = 1300,
				fieldType = PresentationFieldType.IMAGE,
				name = "ImageAssetMappingImpl_AssetUrl",
				modifiableType = ModifiableType.MODIFY_ONLY,
				readOnly = true,
				tab = @ViewTab(type = TabEnumType.PROFILE))
		protected String profileAssetUrl;

		/**
		 * Header column at order 15, shown read-only on the profile tab after the profile image.
		 */
		@RestDataField(name = "작성자 정보", description = "게시물의 작정자에 대한 정보")
		@AdminField(name="Profile_Name",
				fieldType = PresentationFieldType.STRING,
				modifiableType = ModifiableType.MODIFY_ONLY,
				headerField = @HeaderField(order = 15),
				order = 1400,
				tab = @ViewTab(type = TabEnumType.PROFILE),
				readOnly = true)
		private String profileName;

		@AdminField(name = "Profile_Description", fieldType = PresentationFieldType.STRING, modifiableType = ModifiableType.MODIFY_ONLY, order = 1500, tab = @ViewTab(type = TabEnumType.PROFILE), readOnly = true)
		private String profileDescription;

		@AdminField(name = "Profile_LongDescription", fieldType = PresentationFieldType.STRING, modifiableType = ModifiableType.MODIFY_ONLY, order = 1600, tab = @ViewTab(type = TabEnumType.PROFILE), readOnly = true)
		private String profileLongDescription;


		/**
		 * Helpful and unhelpful counts share order 400, the FEEDBACK group and the FEEDBACK tab;
		 * getViewEntityForm fills both, defaulting to "0".
		 */
		@RestDataField(name = "좋아요 수", description = "피드백 요약 정보에서 좋아요 카운트 수", example = "10")
		@AdminField(name = "Comment_HelpfulCount",
				fieldType = PresentationFieldType.INTEGER,
				modifiableType = ModifiableType.MODIFY_ONLY,
				readOnly = true,
				group = @ViewFieldGroup(type = GroupEnumType.FEEDBACK),
				tab = @ViewTab(type = TabEnumType.FEEDBACK),
				order = 400)
		private Integer helpfulCount;

		@RestDataField(name = "싫어요 수", description = "피드백 요약 정보에서 싫어요 카운트 수", example = "9")
		@AdminField(name = "Comment_UnHelpfulCount",
				fieldType = PresentationFieldType.INTEGER,
				modifiableType = ModifiableType.MODIFY_ONLY,
				readOnly = true,
				tab = @ViewTab(type = TabEnumType.FEEDBACK),
				group = @ViewFieldGroup(type = GroupEnumType.FEEDBACK),
				order = 400)
		private Integer unHelpfulCount;


	}



	/**
	 * All three client services are supplied through this constructor, so the final fields are set
	 * once when the Spring bean is created.
	 */
	public CommentEntityService(final BoardClientService boardClientService,
								final CommentClientService commentClientService,
								final ArticleClientService articleClientService) {
		this.boardClientService = boardClientService;
		this.commentClientService = commentClientService;
		this.articleClientService = articleClientService;
	}


}
