/*
 * Serves the "comments" sub-collection of an admin article screen by calling the CMS board client
 * service for each operation. The collection's parent id is a composite id that CompositeIdDTO
 * splits into a board alias and an article id, and every comment call is addressed with that pair.
 * getRecords fills one grid page, getSubCollectionForm builds the edit form from
 * CommentPresentation metadata and fills it from one comment, removeRecords deletes in one batch
 * and merges per-comment failures, and saveSubCollectionItemByEntityForm creates or updates
 * depending on whether the form carries an id. Only the property name "comments" triggers remote
 * work; other names fall through the switches.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.data.CommentPresentation;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.CommentCreateRequest;
import io.lanrara.cms.board.data.CommentDTO;
import io.lanrara.cms.board.data.CommentDeleteRequest;
import io.lanrara.cms.board.data.CommentDeleteResponse;
import io.lanrara.cms.board.data.CommentSearchForm;
import io.lanrara.cms.board.data.CommentUpdateRequest;
import io.lanrara.cms.board.data.CompositeIdDTO;
import io.lanrara.cms.board.data.ProfileDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.StringListField;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CmsBoardClientService;

import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Abstract base holding the comment handling; concrete article handlers extend it and inherit
 * these overrides.
 */
public abstract class AbstractArticleEntityServiceExtensionHandler
        extends AbstractAdminEntityServiceExtensionHandler {

    /**
     * Injected by bean name; every remote board, article and comment call in this class goes
     * through this client.
     */
    @Resource(name = "rcmCmsBoardClientService")
    protected CmsBoardClientService boardClientService;


    @Override
    protected ExtensionResultStatusType  getRecords(String propertyName, CollectionField collectionField) {
        // Both start at 0, so an error response, an empty page or a property other than "comments"
        // still leaves the search form with page 0 and total 0.
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "comments":
                // Clearing first keeps a repeated call from appending the same comments twice.
                collectionField.getRecords().clear();
                String compositeId = String.valueOf(collectionField.getParentId());
                String boardAlias = CompositeIdDTO.get(compositeId).getAlias();
                String articleId = CompositeIdDTO.get(compositeId).getId();
                // Reuses the field's own search form, which must be a CommentSearchForm for this
                // cast. It is narrowed to the article and sorted by sequence descending, then
                // depth ascending, then newest first.
                CommentSearchForm searchForm = ((CommentSearchForm) collectionField.getSearchForm())
                        .withBoardAlias(boardAlias).withArticleId(articleId)
                        .withSort(ArrayUtil.make("sequence desc", "depth asc", "created.createdAt desc"));
                ResponseListWrapper<CommentDTO, CommentSearchForm> data =
                        boardClientService.searchComments(searchForm, false);
                // CollectionUtils.isNotEmpty already returns false for null, so the separate null
                // check changes nothing.
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (CommentDTO dto : data.getList()) {
                        // Each row keeps its comment id plus the whole DTO under "comment", so the
                        // row template can read any comment property.
                        CollectionRecord record = new CollectionRecord().addIdField(dto.getId());
                        record.addAttribute("comment", dto);
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
            default:
                break;
        }
        // Runs for every property name, so the paging values written above reach the field even
        // when no records were loaded.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Builds a profile-name cell whose raw value is the plain name and whose display value is HTML
     * rendered from the list_username template.
     */
    private GeneralField setNameField (ProfileDTO dto) {
        GeneralField name = new GeneralField().withPropertyName("profileName")
                .withValue(StringUtil.getStringValue(dto.getName()));
        name.setShowListWithHtml(true);
        TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
        // The avatar src is set only for a non-empty asset URL, so the template's default image
        // attribute stays in place otherwise.
        if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
            parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
        }
        parser.setText("name", dto.getName());
        name.setValue(dto.getName());
        name.setDisplayValue(parser.getOuterHTML());
        return name;
    }

    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        // Field definitions come from CommentPresentation; without metadata the method returns
        // null instead of a form.
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(CommentPresentation.class);
        if (metadata != null) {
            Optional<EntityCreateForm> createForm = Optional.ofNullable(metadata.getEntityCreateForm());
            EntityCreateForm form = createForm.get();
            // The id is written even when recordId is null, which leaves a blank form for creating
            // a new comment.
            form.setFieldValue("id", recordId);
            String compositeId = collectionField.getParentIdToString();
            CompositeIdDTO idDTO = CompositeIdDTO.get(compositeId);
            String boardAlias = idDTO.getAlias();
            String articleId = idDTO.getId();
            if (recordId != null) {
                switch (propertyName) {
                    case "comments":
                        // The board is loaded before the comment because its anonymous setting
                        // decides below whether the anonymous checkbox is shown.
                        BoardDTO board = boardClientService.findBoard(boardAlias).getData();
                        ResponseWrapper<CommentDTO> response = boardClientService.findComment(boardAlias, articleId, recordId, null, true);
                        if (!response.isError() &&  response.getData() != null) {
                            CommentDTO dto = response.getData();
                            // Profile name and avatar URL stay null when the comment has no
                            // profile, which keeps an absent profile from failing the form.
                            form.setFieldValue("profileName", (dto.getProfile() != null ? dto.getProfile().getName() : null));
                            form.setFieldValue("profileAssetUrl", (dto.getProfile() != null && dto.getProfile().getProfileAsset() != null ? dto.getProfile().getProfileAsset().getAssetUrl() : null));
                            form.setFieldValue("content", dto.getContent());
                            form.setStringArrayFieldValue("tags", dto.getTags());
                            form.setFieldValue("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                            form.setFieldValue("updatedAt", LocalDateTimeUtil.getTimeAgo(dto.getUpdatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                            if (dto.getProfile() != null) {
                                AttachAsset profileAsset = dto.getProfile().getProfileAsset();
                                // The image field also receives the AttachAsset object itself, not
                                // only the URL string set above.
                                ImageField assetUrl = (ImageField) form.getFields().get("profileAssetUrl");
                                assetUrl.setAttachAsset(profileAsset);
                            }

                            MultipleUploadField commentAssets = (MultipleUploadField) form.getFields().get("commentAssets");
                            if (CollectionUtils.isNotEmpty(dto.getCommentAssets())) {
                                List<AttachAsset> attachAssets = dto.getCommentAssets();
                                // Stored attachments are converted to UploadFile entries so the
                                // upload widget lists them as files already uploaded.
                                List<UploadFile> files = attachAssets.stream().map(AttachAsset::getUploadFile).collect(Collectors.toList());
                                commentAssets.setUploadedFiles(files);
                            }

                            // The checkbox is hidden only when the board is known and disallows
                            // anonymity; if the board lookup returns no data it stays visible.
                            if (board != null && !board.getUseAnonymous()) {
                                BooleanField anonymousField = ((BooleanField) form.getFields().get("anonymous"));
                                anonymousField.setHidden(true);
                            }
                            // Feedback counts are written as strings and default to "0" when the
                            // comment has no feedback summary.
                            form.setFieldValue("helpfulCount", (dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getHelpfulCount()) : "0"));
                            form.setFieldValue("unHelpfulCount", (dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getUnHelpfulCount()) : "0"));
                        }
                    break;
                }
            }
            return form;
        }
        return null;
    }

    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        // Starts as an empty wrapper rather than null, so the check at the end returns NOT_HANDLED
        // only when deleteComments itself returns null.
        ResponseWrapper result = new ResponseWrapper();
        CompositeIdDTO idDTO = CompositeIdDTO.get(collectionField.getParentIdToString());
        String boardAlias = idDTO.getAlias();
        String articleId = idDTO.getId();
        switch (propertyName) {
            case "comments":
                CommentDeleteRequest request = new CommentDeleteRequest();
                // All selected ids go into one request, so the whole deletion is a single remote
                // call.
                for (String id : ids) {
                    request.addCommentId(boardAlias, articleId, id, null);
                }
                result = boardClientService.deleteComments(request);
                CommentDeleteResponse response = (CommentDeleteResponse) result.getData();
                // The response lists an outcome for each comment id; a missing response body means
                // there is nothing to merge.
                List<CommentDeleteResponse.CommentIdResponseDTO> mergedCommentIds = (response != null ? response.getMergedCommentIds() : null);
                StringJoiner joiner = new StringJoiner(",");
                if (CollectionUtils.isNotEmpty(mergedCommentIds)) {
                    for (CommentDeleteResponse.CommentIdResponseDTO dto : CollectionUtils.emptyIfNull(mergedCommentIds)) {
                        // Failures are joined as "id : message". For example, if ids 7 and 9 fail
                        // with "not found", the text becomes "7 : not found,9 : not found".
                        if (dto.getError().isError()) {
                            joiner.add(dto.getId() + " : " + dto.getError().getMessage());
                        }
                    }
                    if (joiner.length() > 0) {
                        // The merged text replaces any top-level error with code 500 and is then
                        // thrown below.
                        result.setError(new ErrorDTO(joiner.toString(), 500));
                    }
                }
                break;
        }
        if (result != null) {
            if (result.isError()) {
                // Errors surface as a RuntimeException carrying the message, not as a return
                // status, unlike the save path, which reports through the result holder.
                throw new RuntimeException(result.getError().getMessage());
            }
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        CompositeIdDTO idDTO = CompositeIdDTO.get(String.valueOf(parentId));
        String boardAlias = idDTO.getAlias();
        String articleId = idDTO.getId();
        // The article is looked up first. If it is missing or the lookup errors, its error goes
        // into the holder and NOT_HANDLED is returned without touching comments.
        ResponseWrapper<ArticleDTO> data = boardClientService.findArticle(boardAlias, articleId, null);
        if (!data.isError() && data.getData() != null) {
            // An empty id selects create; any other value updates that comment.
            String recordId = entityForm.getFieldValue("id");
            switch (propertyName) {
                case "comments":
                    String content = entityForm.getInputValue("content");
                    String parentCommentId = entityForm.getInputValue("parentCommentId");
                    StringListField tags = (StringListField) entityForm.getFields().get("tags");
                    // An empty tag list is sent as null rather than as an empty array.
                    String [] tagsValue = (CollectionUtils.isNotEmpty(tags.getInputValues()) ? tags.getInputValues().toArray(new String[0]) : null);
                    ResponseWrapper<CommentDTO> result;
                    if (StringUtils.isEmpty(recordId)) {
                        // Create passes the parent comment id, so the new comment is saved as a
                        // reply when that value is present; this branch sends no attachments.
                        CommentCreateRequest request = new CommentCreateRequest().withParentCommentId(parentCommentId).withBoardAlias(boardAlias)
                                .withContent(content).withTags(tagsValue).withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous")));
                        result = boardClientService.createComment(boardAlias, articleId, request);
                    } else {
                        CommentUpdateRequest request = new CommentUpdateRequest().withId(recordId).withBoardAlias(boardAlias)
                                .withContent(content).withTags(tagsValue).withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous")));
                        // Only updates send attachment changes: new uploads are sent only if files
                        // were picked, and deletions are sent separately.
                        MultipleUploadField commentAssets = (MultipleUploadField) entityForm.getFields().get("commentAssets");
                        if (CollectionUtils.isNotEmpty(commentAssets.getFiles())) {
                            request.setUploadedAssets(commentAssets.getAttachAssets());
                        }
                        if (CollectionUtils.isNotEmpty(commentAssets.getDeleteFiles())) {
                            request.setDeleteAssets(commentAssets.getDeleteFiles());
                        }
                        result = boardClientService.updateComment(boardAlias, articleId, recordId, request);
                    }
                    // A service error is handed back through the holder instead of being thrown.
                    if (result.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;
            }
            // HANDLED is returned for any property name once the article exists, even when no case
            // ran and the holder was left unset.
            return ExtensionResultStatusType.HANDLED;
        }
        resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
