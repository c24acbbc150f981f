/*
 * Extends the admin entity service for articles with two sub-collections, "comments" and
 * "articleStatusHistories". Both are reached through the article identifier that is stored as the
 * collection field's parent id. getRecords fills one page of records from the comment or
 * status-history client service. getSubCollectionForm loads a single comment into its edit form,
 * removeRecords deletes selected comments in one batch request, and
 * saveSubCollectionItemByEntityForm creates or updates a comment once the parent article is
 * confirmed to exist. A property name outside these cases falls through each switch, and each
 * method reports that differently.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.cms.board.ArticleEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.ArticleStatusHistoryDTO;
import io.lanrara.cms.board.data.ArticleStatusHistorySearchForm;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.comment.data.CommentCreateRequest;
import io.lanrara.cms.comment.data.CommentDTO;
import io.lanrara.cms.comment.data.CommentDeleteRequest;
import io.lanrara.cms.comment.data.CommentIdentifier;
import io.lanrara.cms.comment.data.CommentSearchForm;
import io.lanrara.cms.comment.data.CommentUpdateRequest;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CommentClientService;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(
        manager = "rcmAdminEntityServiceExtensionManager",
        priority = 300
)
public class ArticleEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    /**
     * Used only to read a board's configuration, which decides whether the comment form shows the
     * anonymous field.
     */
    protected final BoardClientService boardClientService;
    protected final CommentClientService commentClientService;
    protected final ArticleClientService articleClientService;

    /**
     * The qualifier picks the rcmAdminModuleExtensionManager bean that is handed to the base
     * class.
     */
    public ArticleEntityServiceExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager,
                                                BoardClientService boardClientService,
                                                CommentClientService commentClientService,
                                                ArticleClientService articleClientService) {
        super(moduleManager);
        this.boardClientService = boardClientService;
        this.commentClientService = commentClientService;
        this.articleClientService = articleClientService;
    }

    @Override
    protected Class<?> getAssignableClass() {
        // Ties this handler to the entity class declared by ArticleEntityService, so the base
        // class applies it to that entity.
        return ArticleEntityService.ENTITY_CLASS;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // Both values stay 0 unless a search returns a non-empty list, so an error, an empty
        // result or an unknown property name leaves the form at page 0 with 0 records.
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "comments":
                // The parent id string is parsed into an article identifier, and its
                // sub-collection identifier limits the comment search to that article.
                ArticleIdentifier articleIdentifier = ArticleIdentifier.toArticleIdentifier(collectionField.getParentIdToString());
                ServiceIdentifier identifier = articleIdentifier.createSubCollectionIdentifier();
                // The sort is set here whatever the incoming form held: sequence descending, then
                // depth ascending, then creation time ascending.
                CommentSearchForm searchForm = (CommentSearchForm) ((CommentSearchForm)collectionField.getSearchForm())
                        .withServiceIdentifier(identifier).withSort(ArrayUtil.make("sequence desc", "depth asc", "created.createdAt asc"));
                ResponseListWrapper<CommentDTO, CommentSearchForm> data = commentClientService.searchComments(searchForm);
                if (!data.isError()) {
                    if (data.getList() != null) {
                        if (CollectionUtils.isNotEmpty(data.getList())) {
                            for (CommentDTO dto : data.getList()) {
                                // Each comment becomes one record keyed by its id, and the whole
                                // DTO is attached under the attribute "comment" instead of being
                                // split into fields.
                                CollectionRecord record = new CollectionRecord().addIdField(dto.getId());
                                record.addAttribute("comment", dto);
                                collectionField.addRecord(record);
                            }
                            page = data.getPage();
                            totalCount = data.getTotalCount();
                        }
                    }
                }
                break;
            case "articleStatusHistories":
                ArticleStatusHistorySearchForm searchForm1 = (ArticleStatusHistorySearchForm)collectionField.getSearchForm();
                ResponseListWrapper<ArticleStatusHistoryDTO, ArticleStatusHistorySearchForm> response = articleClientService.searchArticleStatusHistories(searchForm1);
                if (!response.isError()) {
                    if (CollectionUtils.isNotEmpty(response.getList())) {
                        for (ArticleStatusHistoryDTO dto : response.getList()) {
                            // Each history row's creator id is resolved to a user so the record
                            // shows a name; this costs one lookup per row.
                            User user = UserServiceHelper.getUserData(dto.getCreatedBy());
                            // Only the status type, message and creation time are copied from the
                            // DTO, plus the creator's name under "createdBy".
                            CollectionRecord record = new CollectionRecord().addIdField(dto.getId())
                                    .addFields(dto, "articleStatusType", "message", "createdAt")
                                    .addField("createdBy", user.getName());
                            collectionField.addRecord(record);
                        }
                        // The parent id is set to the article id of the search that was just run.
                        collectionField.setParentId(searchForm1.getArticleId());
                        page = response.getPage();
                        totalCount = response.getTotalCount();
                    }
                }
                break;
        }
        // The field's own search form gets the page and total count back. For example, a comment
        // search that answers page 2 with 45 total leaves page=2 and totalCount=45.
        FieldsSearchForm searchForm1 = collectionField.getSearchForm();
        searchForm1.setPage(page);
        searchForm1.setTotalCount(totalCount);

        collectionField.setSearchForm(searchForm1);
        // HANDLED is returned for every property name, including one that matched neither case.
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        // The form is built from the metadata of the collection's target entity; if analysis gives
        // no metadata, the method returns null.
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            EntityCreateForm form = metadata.getEntityCreateForm();
            // The id is set even when null. That is the create case: no data is loaded and the
            // blank form is returned.
            form.setFieldValue("id", recordId);
            ArticleIdentifier articleIdentifier = ArticleIdentifier.toArticleIdentifier(collectionField.getParentIdToString());
            if (recordId != null) {
                switch (propertyName) {
                    case "comments":
                        // The board is fetched before the comment so that its configuration can
                        // decide later whether the anonymous field is hidden.
                        BoardDTO board = getBoardDTO(articleIdentifier);
                        // The record id is applied to a clone of the comment identifier derived
                        // from the article; a non-numeric id throws NumberFormatException.
                        ResponseWrapper<CommentDTO> response = commentClientService.findComment((CommentIdentifier) articleIdentifier.createCommentIdentifier().clone()
                                .withId(Long.valueOf(recordId)));
                        if (!response.isError() && response.getData() != null) {
                            CommentDTO dto = response.getData();
                            // Profile name and asset URL become null when the comment has no
                            // profile or the profile has no asset.
                            form.setFieldValue("profileName", dto.getProfile() != null ? dto.getProfile().getName() : null);
                            form.setFieldValue("profileAssetUrl", dto.getProfile() != null && dto.getProfile().getProfileAsset() != null ? dto.getProfile().getProfileAsset().getAssetUrl() : null);
                            form.setFieldValue("content", dto.getContent());
                            form.setStringArrayFieldValue("tags", dto.getTags());
                            // Both timestamps go through getTimeAgo with the pattern yyyy-MM-dd
                            // HH:mm:ss before being shown.
                            form.setFieldValue("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                            form.setFieldValue("updatedAt", LocalDateTimeUtil.getTimeAgo(dto.getUpdatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                            if (dto.getProfile() != null) {
                                AttachAsset profileAsset = dto.getProfile().getProfileAsset();
                                // The form must define "profileAssetUrl" as an ImageField, or this
                                // cast fails. The field also receives the asset object itself, not
                                // only its URL.
                                ImageField assetUrl = (ImageField)form.getFields().get("profileAssetUrl");
                                assetUrl.setAttachAsset(profileAsset);
                            }
                            // Existing attachments are shown as already-uploaded files by taking
                            // each asset's upload file. The field is left untouched when there are
                            // no attachments.
                            MultipleUploadField articleAssets = (MultipleUploadField)form.getFields().get("commentAssets");
                            if (CollectionUtils.isNotEmpty(dto.getCommentAssets())) {
                                List<AttachAsset> attachAssets = dto.getCommentAssets();
                                List<UploadFile> files =  attachAssets.stream().map(attachAsset -> attachAsset.getUploadFile()).collect(Collectors.toList());
                                articleAssets.setUploadedFiles(files);
                            }
                            // The anonymous checkbox is hidden when the board does not allow
                            // anonymous posting. If the board lookup gave null, the field stays
                            // visible.
                            if (board != null && !board.getConfig().isUseAnonymous()) {
                                BooleanField anonymousField = (BooleanField)form.getFields().get("anonymous");
                                anonymousField.setHidden(true);
                            }
                            // Both feedback counts fall back to the string "0" when the comment
                            // has no feedback summary.
                            form.setFieldValue("helpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getHelpfulCount()) : "0");
                            form.setFieldValue("unHelpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getUnHelpfulCount()) : "0");
                        }
                        break;

                }
            }
            return form;
        }
        return null;
    }

    private BoardDTO getBoardDTO(ArticleIdentifier articleIdentifier) {
        // The article identifier's service entity id is used as the board id, so it must be
        // numeric or Long.valueOf throws. Whatever data the response carries is returned, null
        // included.
        BoardDTO board = boardClientService.findBoard(Long.valueOf(articleIdentifier.getServiceEntityId())).getData();
        return board;
    }

    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        // Stays null unless a known property name sent a request; this is how a finished delete is
        // told apart from NOT_HANDLED.
        ResponseWrapper result = null;
        ArticleIdentifier articleIdentifier = ArticleIdentifier.toArticleIdentifier(collectionField.getParentIdToString());

        switch (propertyName) {
            case "comments":
                // The base identifier takes the article's service id and uses the article id as
                // its service entity id. Each selected id is applied to a clone of it, so ids
                // ["7","9"] yield two identifiers that differ only in id, and both are deleted by
                // one deleteComments call.
                CommentIdentifier identifier = (CommentIdentifier) new CommentIdentifier().withServiceId(articleIdentifier.getServiceId())
                        .withServiceEntityId(NumberUtil.toString(articleIdentifier.getId()));
                CommentDeleteRequest request = new CommentDeleteRequest();
                for (String id : ids) {
                    request.addIdentifiers((CommentIdentifier) identifier.clone().withId(Long.valueOf(id)));
                }
                result = commentClientService.deleteComments(request);
                if (result.isError()) {
                    result.setError(result.getError());
                }
                break;
        }
        if (result != null) {
            if (result.isError()) {
                // A failed delete is thrown as a RuntimeException carrying the service's error
                // message instead of being returned as a status.
                throw new RuntimeException(result.getError().getMessage());
            } else {
                return ExtensionResultStatusType.HANDLED;
            }
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId,
                                                                          String propertyName,
                                                                          EntityCreateForm entityForm,
                                                                          ExtensionResultHolder<EntityOperationResult> resultHolder) {
        // The parent article is loaded first. If the call fails or finds nothing, its error goes
        // into the result holder and NOT_HANDLED is returned without any comment call.
        ArticleIdentifier identifier = ArticleIdentifier.toArticleIdentifier(String.valueOf(parentId));
        ResponseWrapper<ArticleDTO> data = articleClientService.findArticle(identifier);
        if (!data.isError() && data.getData() != null) {
            // The original value of "id" selects the mode: empty means create, and anything else
            // means update of that numeric comment id.
            String recordId = entityForm.getOriginFieldValue("id");
            switch (propertyName) {

                case "comments":
                    String content = entityForm.getFieldValue("content");
                    ResponseWrapper<CommentDTO> result;
                    CommentIdentifier commentIdentifier = identifier.createCommentIdentifier();
                    // A new comment is sent with content, tags and the anonymous flag, scoped to
                    // the article's comment identifier.
                    if (StringUtils.isEmpty(recordId)) {
                        CommentCreateRequest request = (CommentCreateRequest) ((CommentCreateRequest) ((CommentCreateRequest) ((CommentCreateRequest) new CommentCreateRequest().withServiceIdentifier(commentIdentifier))
                                .withContent(content))
                                .withTags(entityForm.getFieldValueAsStringArray("tags")))
                                .withAnonymous(entityForm.getFieldValueAsBoolean("anonymous"));
                        result = commentClientService.createComment(request);
                    } else {
                        // The comment id goes both into the identifier and onto the request
                        // itself.
                        commentIdentifier = (CommentIdentifier) commentIdentifier.withId(Long.valueOf(recordId));
                        CommentUpdateRequest request = (CommentUpdateRequest) ((CommentUpdateRequest) ((CommentUpdateRequest) ((CommentUpdateRequest) ((CommentUpdateRequest) new CommentUpdateRequest().withServiceIdentifier(commentIdentifier))
                                .withId(Long.valueOf(recordId)))
                                .withContent(content))
                                .withTags(entityForm.getFieldValueAsStringArray("tags")))
                                .withAnonymous(entityForm.getFieldValueAsBoolean("anonymous"));
                        MultipleUploadField commentAssets = (MultipleUploadField)entityForm.getFields().get("commentAssets");
                        // Newly added files are sent as assets and files marked for removal as
                        // deleteAssets, each only when its list is non-empty.
                        if (CollectionUtils.isNotEmpty(commentAssets.getFiles())) {
                            request.setAssets(commentAssets.getAttachAssets());
                        }
                        if (CollectionUtils.isNotEmpty(commentAssets.getDeleteFiles())) {
                            request.setDeleteAssets(commentAssets.getDeleteFiles());
                        }
                        result = commentClientService.updateComment(request);
                    }
                    // The comment service's outcome reaches the caller only through the holder: an
                    // error becomes an errored result, and success becomes an empty result.
                    if (result.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;
            }
            // HANDLED is returned once the article exists, whatever the comment call's outcome and
            // even for an unmatched property name, so callers must check the holder for errors.
            return ExtensionResultStatusType.HANDLED;
        } else {
            resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
            return ExtensionResultStatusType.NOT_HANDLED;
        }
    }

}
