/*
 * Backs the admin screens for comments by calling remote comment, article and whistle client
 * services and turning their DTOs into list records and detail forms. Listing fetches one page of
 * comments, then adds board name and article title to each comment that belongs to an article,
 * reusing articles already fetched in the same call. Viewing fills a fresh form from one comment,
 * then adds the article, parent comment, profile image, attachments, feedback counts and whistle
 * count from further lookups. Updating and toggling active status parse the composite identifier
 * string that the list writes back into a CommentIdentifier and send request objects. The nested
 * presentation class adds the extra display fields to the comment metadata.
 */
package io.lanrara.admin.view.service.entity.cms.board;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.comment.data.CommentActiveRequest;
import io.lanrara.cms.comment.data.CommentDTO;
import io.lanrara.cms.comment.data.CommentIdentifier;
import io.lanrara.cms.comment.data.CommentSearchForm;
import io.lanrara.cms.comment.data.CommentUpdateRequest;
import io.lanrara.cms.whistle.data.WhistleTargetDTO;
import io.lanrara.cms.whistle.service.type.WhistleTargetType;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CommentClientService;
import io.lanrara.endpoint.cms.WhistleClientService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * Specialises the generic admin entity service for comments, with CommentSearchForm as the search
 * form type that the list flow casts to and sends.
 */
@Service
public class CommentEntityService extends AbstractAdminEntityService<CommentSearchForm> {

    protected final BoardClientService boardClientService;

    protected final CommentClientService commentClientService;

    protected final ArticleClientService articleClientService;

    protected final WhistleClientService whistleClientService;

    /**
     * Raw Class constant returned by getMetadataEntityClass as the base type for this section's
     * metadata.
     */
    public static final Class ENTITY_CLASS = CommentDTO.class;

    /**
     * The qualifiers choose which bean of each client and manager type is injected, while the
     * board client is taken by type alone; the four managers go to the base class.
     */
    public CommentEntityService(BoardClientService boardClientService, @Qualifier("rcmCommentClientService") CommentClientService commentClientService, @Qualifier("rcmArticleClientService") ArticleClientService articleClientService, @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmWhistleClientService") WhistleClientService whistleClientService, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.boardClientService = boardClientService;
        this.commentClientService = commentClientService;
        this.articleClientService = articleClientService;
        this.whistleClientService = whistleClientService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public CommentSearchForm initializeSearchForm() {
        // Each new search starts with service id "GENERAL" and the tenant alias read from the
        // current web request context.
        return new CommentSearchForm()
                .withServiceId("GENERAL")
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.COMMENT;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times two phases, the remote query and the record building, and prints both at the end;
        // the error return below leaves before the print.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        CommentSearchForm searchForm = (CommentSearchForm) entityList.getSearchForm();

        ResponseListWrapper<CommentDTO, CommentSearchForm> data = commentClientService.searchComments(searchForm);
        // On a failed search the list only carries the error message; its search form, total count
        // and records are left as they were.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }

        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");

        // The search form returned by the service replaces the submitted one, so paging and totals
        // shown come from the server's answer.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {

            // Articles already fetched during this listing, keyed by article id
            Map<Long, ArticleDTO> cacheArticles = new HashMap<>();

            // Comments are added as records in the order the service returned them.
            for (CommentDTO dto : data.getList()) {
                CommentIdentifier commentIdentifier = dto.getIdentifier();

                ArticleDTO article = null;

                // Only comments whose service alias is "ARTICLE" are linked to an article; any
                // other comment gets no board or title column.
                if (StringUtils.equals(commentIdentifier.getServiceAlias(), "ARTICLE")) {
                    ArticleIdentifier articleIdentifier = ArticleIdentifier.fromCommentIdentifier(commentIdentifier);

                    // Example: three comments on the same article cost one findArticle call, as
                    // the second and third hit the map. A failed lookup is not stored, so later
                    // comments on that article try again.
                    if (cacheArticles.containsKey(articleIdentifier.getId())) {
                        article = cacheArticles.get(articleIdentifier.getId());
                    } else {
                        ResponseWrapper<ArticleDTO> response = articleClientService.findArticle(articleIdentifier);
                        if (!response.isError()) {
                            article = response.getData();
                            cacheArticles.put(article.getId(), article);
                        }
                    }
                }

                // The composite identifier string becomes the record id; getViewEntityForm,
                // updateEntity and changeActiveStatus turn it back into a CommentIdentifier with
                // toCommentIdentifier.
                String identifier = commentIdentifier.toIdentifier();

                // addFields copies the named DTO properties into the record next to the id field.
                CollectionRecord record = new CollectionRecord()
                        .addIdField(identifier)
                        .addFields(dto, "content", "nickname", "loginName", "createdAt", "hidden");

                if (article != null) {
                    // The board column keeps the article's service entity id as its value and
                    // shows the board name; "boardId" matches the property in
                    // CommentAddedPresentation.
                    GeneralField boardName = (GeneralField) new GeneralField()
                            .withPropertyName("boardId")
                            .withName("Board_Name")
                            .withValue(article.getServiceEntityId())
                            .withDisplayValue(article.getBoardName());
                    record.addField(boardName);

                    // In the list the article title is both value and display, with no link to the
                    // article id.
                    GeneralField articleTitle = (GeneralField) new GeneralField()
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

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object compositeId) {
        // Without an id no lookup is made and an error form is returned instead.
        if (compositeId != null) {
            CommentIdentifier identifier = CommentIdentifier.toCommentIdentifier(String.valueOf(compositeId));

            ResponseWrapper<CommentDTO> response = commentClientService.findComment(identifier);
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            CommentDTO dto = response.getData();
            // The casts below expect the fresh form to hold fields named boardId, articleTitle,
            // parentCommentContent, profileAssetUrl and commentAssets of the cast types; a missing
            // one fails with a NullPointerException and a mismatched one with a
            // ClassCastException.
            EntityForm entityForm = (EntityForm) this.getFreshEntityForm();
            // After the general copy, tags, anonymous and profileAssetUrl are set by hand because
            // they need conversion: tags as a string array, the boolean as "true" or "false", and
            // the nested URL guarded against a null profile or asset.
            entityForm.setFieldValues(dto);
            entityForm.setStringArrayFieldValue("tags", dto.getTags());
            entityForm.setFieldValue("anonymous", String.valueOf(dto.isAnonymous()));
            entityForm.setFieldValue("profileAssetUrl", dto.getProfile() != null && dto.getProfile().getProfileAsset() != null ? dto.getProfile().getProfileAsset().getAssetUrl() : null);

            // A failed article lookup is ignored, so the form is still returned with board and
            // article fields empty.
            if (StringUtils.equals(identifier.getServiceAlias(), "ARTICLE")) {
                ArticleIdentifier articleIdentifier = ArticleIdentifier.fromCommentIdentifier(identifier);
                ResponseWrapper<ArticleDTO> articleResponse = articleClientService.findArticle(articleIdentifier);
                if (!articleResponse.isError()) {
                    ArticleDTO article = articleResponse.getData();

                    ReferencedField boardIdField = (ReferencedField) entityForm.getFields().get("boardId");
                    boardIdField.setValue(article.getServiceEntityId());
                    boardIdField.setDisplayValue(article.getBoardName());

                    ReferencedField articleTitle = (ReferencedField) entityForm.getFields().get("articleTitle");
                    // In the form the article field's value is the article's composite identifier,
                    // unlike the list where the title is the value.
                    articleTitle.setValue(articleIdentifier.toIdentifier());
                    articleTitle.setDisplayValue(article.getTitle());
                }
            }

            // Only replies carry a parent identifier, so top-level comments leave the parent field
            // empty.
            if (dto.getParentIdentifier() != null) {
                ReferencedField parentComment = (ReferencedField) entityForm.getFields().get("parentCommentContent");
                parentComment.setValue(dto.getParentIdentifier().toIdentifier());
                parentComment.setDisplayValue(dto.getParentCommentContent());
            }

            // The asset may still be null when a profile exists; it is passed to the image field
            // as is.
            if (dto.getProfile() != null) {
                AttachAsset profileAsset = dto.getProfile().getProfileAsset();
                ImageField assetUrl = (ImageField) entityForm.getFields().get("profileAssetUrl");
                assetUrl.setAttachAsset(profileAsset);
            }

            // Attachments are mapped to their upload files for display; with none, the field keeps
            // whatever the fresh form gave it.
            MultipleUploadField commentAssets = (MultipleUploadField) entityForm.getFields().get("commentAssets");
            if (CollectionUtils.isNotEmpty(dto.getCommentAssets())) {
                List<AttachAsset> attachAssets = dto.getCommentAssets();
                List<UploadFile> files = attachAssets.stream().map(attachAsset -> attachAsset.getUploadFile()).collect(Collectors.toList());
                commentAssets.setUploadedFiles(files);
            }

            // Both feedback counts fall back to "0" when the comment has no feedback summary.
            entityForm.setFieldValue("helpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getHelpfulCount()) : "0");
            entityForm.setFieldValue("unHelpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getUnHelpfulCount()) : "0");

            // The whistle target is looked up by type COMMENT and the comment's numeric id as
            // text; an error response shows a count of 0.
            ResponseWrapper<WhistleTargetDTO> whistleTargetResponse = whistleClientService.viewWhistleTargetDetail(WhistleTargetType.COMMENT, String.valueOf(dto.getId()));
            if (!whistleTargetResponse.isError()) {
                entityForm.setFieldValue("whistleCount", whistleTargetResponse.getData().getWhistleCount().toString());
            } else {
                entityForm.setFieldValue("whistleCount", Integer.toString(0));
            }

            return entityForm;
        }

        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        return null;
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        CommentUpdateRequest request = new CommentUpdateRequest();

        // The form id holds the composite identifier string produced in the list, so the service
        // identifier and numeric id both come from it.
        CommentIdentifier identifier = CommentIdentifier.toCommentIdentifier(entityForm.getId());
        // Boolean and tag values are read back through the form's typed getters, the counterparts
        // of the string values written in getViewEntityForm.
        request.withServiceIdentifier(identifier)
                .withId(identifier.getId())
                .withContent(entityForm.getFieldValue("content"))
                .withAnonymous(entityForm.getFieldValueAsBoolean("anonymous"))
                .withHidden(entityForm.getFieldValueAsBoolean("hidden"))
                .withTags(entityForm.getFieldValueAsStringArray("tags"))
                .withActive(entityForm.getFieldValueAsBoolean("active"));

        // New files and deleted files are sent separately; each is set only when non-empty, so an
        // edit without attachment changes sends neither.
        MultipleUploadField articleAssets = (MultipleUploadField) entityForm.getFields().get("commentAssets");
        if (CollectionUtils.isNotEmpty(articleAssets.getFiles())) {
            request.setAssets(articleAssets.getAttachAssets());
        }
        if (CollectionUtils.isNotEmpty(articleAssets.getDeleteFiles())) {
            request.setDeleteAssets(articleAssets.getDeleteFiles());
        }

        ResponseWrapper<CommentDTO> response = commentClientService.updateComment(request);
        if (response.isError()) {
            // The remote error object is passed through unchanged rather than only its message.
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(response.getData().getId());
    }

    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        // Analyses the nested presentation class into metadata and merges it into the given
        // metadata, which is changed in place and returned.
        EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(CommentAddedPresentation.class);
        metadata.mergeEntityMetadata(addedMetadata);
        return metadata;
    }

    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        // Sends only the identifier and the new flag, so no other comment field is touched.
        CommentIdentifier identifier = CommentIdentifier.toCommentIdentifier(entityId);

        CommentActiveRequest request = new CommentActiveRequest()
                .withServiceIdentifier(identifier)
                .withId(identifier.getId())
                .withActive(active);
        ResponseWrapper<Boolean> response = commentClientService.updateCommentActiveStatus(request);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        // The response body is only a Boolean, so the result carries back the caller's own
        // composite id string.
        return new EntityOperationResult()
                .withId(entityId);
    }

    @Data
    public static class CommentAddedPresentation implements Serializable {

        @RestDataField(name = "게시판 ID", description = "게시판 시퀀스 ID", example = "1L")
        private Long boardId;

        @RestDataField(name = "게시글 제목", description = "게시글 제목, 댓글의 원글에 대한 제목이 들어가며 리스트에서 검색시 사용된다.")
        private String articleTitle;

        protected String profileAssetUrl;

        @RestDataField(name = "작성자 정보", description = "게시물의 작정자에 대한 정보")
        private String profileName;

        private String profileDescription;

        private String profileLongDescription;

        /**
         * Declared as Integer, while getViewEntityForm sets these counts on the form as strings.
         */
        @RestDataField(name = "좋아요 수", description = "피드백 요약 정보에서 좋아요 카운트 수", example = "10")
        private Integer helpfulCount;

        @RestDataField(name = "싫어요 수", description = "피드백 요약 정보에서 싫어요 카운트 수", example = "9")
        private Integer unHelpfulCount;

        @RestDataField(name = "신고자 수", description = "피드백 요약 정보에서 신고자 카운트 수", example = "9")
        private Integer whistleCount;
    }
}
