/*
 * Extension handler behind the comments collection inside a post's admin form. It loads a page of
 * comments, opens one comment as a form, deletes a set of comments, and creates or updates one,
 * each through the CMS board client. Every operation reads the collection's parent id, the
 * composite board-alias and post-id string set by the post view form, and splits it with
 * CompositeIdDTO.get to address the board API. Subclasses only choose, through getAssignableClass,
 * which entity class the handler applies to. Results come back as a HANDLED or NOT_HANDLED status
 * with data written into the field or result holder, and delete failures come back as an
 * exception.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.data.CommentPresentation;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.CommentCreateRequest;
import io.lanrara.cms.board.data.CommentDTO;
import io.lanrara.cms.board.data.CommentDeleteRequest;
import io.lanrara.cms.board.data.CommentDeleteResponse;
import io.lanrara.cms.board.data.CommentSearchForm;
import io.lanrara.cms.board.data.CommentUpdateRequest;
import io.lanrara.cms.board.data.CompositeIdDTO;
import io.lanrara.cms.board.data.PostDTO;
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

public abstract class AbstractPostEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    /**
     * Injected by bean name, so this specific CmsBoardClientService bean is used even if others of
     * that type exist.
     */
    @Resource(name = "rcmCmsBoardClientService")
    protected CmsBoardClientService boardClientService;

    /**
     * Reloads the current page of comments into the collection field. Each record carries only the
     * comment id as its field and the whole CommentDTO as its "comment" attribute, so rendering
     * works from the DTO.
     */
    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "comments": {
                // Clearing first makes a reload replace the shown page instead of appending to it.
                collectionField.getRecords().clear();
                String compositeId = String.valueOf(collectionField.getParentId());
                String boardAlias = CompositeIdDTO.get(compositeId).getAlias();
                String postId = CompositeIdDTO.get(compositeId).getId();
                CommentSearchForm searchForm = (CommentSearchForm) collectionField.getSearchForm();
                // Fixes the order to sequence descending, then depth ascending, then newest first,
                // whatever order the incoming form asked for.
                searchForm = searchForm.withBoardAlias(boardAlias)
                        .withPostId(postId)
                        .withSort(ArrayUtil.make("sequence desc", "depth asc", "created.createdAt desc"));
                ResponseListWrapper<CommentDTO, CommentSearchForm> data = boardClientService.searchComments(searchForm);
                // A failed or empty search adds no records and leaves page and totalCount at 0.
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (CommentDTO dto : data.getList()) {
                        CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getId());
                        record.addAttribute("comment", dto);
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
            }
            break;
        }
        // Runs for every property name. A name other than "comments", or a failed or empty search,
        // writes page 0 and total 0 back to the form, and the method still reports HANDLED.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    private GeneralField setNameField(ProfileDTO dto) {
        GeneralField name = new GeneralField()
                .withPropertyName("profileName")
                .withValue(StringUtil.getStringValue(dto.getName()));
        name.setShowListWithHtml(true);
        TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
        if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
            parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
        }
        parser.setText("name", dto.getName());
        name.setValue(dto.getName());
        name.setDisplayValue(parser.getOuterHTML());
        return name;
    }


    /**
     * recordId 로 record 데이터를 조회하여 EntityForm 으로 반환 합니다.
     *
     * @param collectionField 조회를 위한 상위 Field
     * @return 조회 한 record 값을 form 형태로 반환합니다.
     */
    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        // Builds the comment form from the CommentPresentation metadata. A null recordId returns
        // the blank form used to add a comment; otherwise the comment is fetched and its values
        // are copied in.
        String propertyName = collectionField.getPropertyName();
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(CommentPresentation.class);
        if (metadata != null) {
            Optional<EntityCreateForm> createForm = Optional.ofNullable(metadata.getEntityCreateForm());
            EntityCreateForm form = createForm.get();
            // The id is written before the null check, so a new-comment form carries a null id.
            // saveSubCollectionItemByEntityForm takes an empty id to mean "create".
            form.setFieldValue("id", recordId);
            String compositeId = collectionField.getParentIdToString();
            CompositeIdDTO idDTO = CompositeIdDTO.get(compositeId);
            String boardAlias = idDTO.getAlias();
            String postId = idDTO.getId();
            if (recordId != null) {
                switch (propertyName) {
                    case "comments": {
                        // The board is fetched only for its anonymous flag. If it cannot be found,
                        // the anonymous field stays visible.
                        BoardDTO board = boardClientService.findBoard(boardAlias).getData();
                        ResponseWrapper<CommentDTO> response = boardClientService.findComment(boardAlias, postId, recordId, null);
                        // If the comment lookup fails or returns no data, the form comes back with
                        // only its id set.
                        if (!response.isError() && response.getData() != null) {
                            CommentDTO dto = response.getData();
                            form.setFieldValue("profileName", dto.getProfile() != null ? dto.getProfile().getName() : null);
                            // Both the profile and its asset may be missing; either gap leaves the
                            // image URL null.
                            form.setFieldValue("profileAssetUrl", dto.getProfile() != null && dto.getProfile().getProfileAsset() != null ? dto.getProfile().getProfileAsset().getAssetUrl() : null);
                            form.setFieldValue("content", dto.getContent());
                            form.setStringArrayFieldValue("tags", dto.getTags());
                            // Times are shown as relative "time ago" text, like the post list, not
                            // as fixed timestamps.
                            form.setFieldValue("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                            form.setFieldValue("updatedAt", LocalDateTimeUtil.getTimeAgo(dto.getUpdatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                            if (dto.getProfile() != null) {
                                AttachAsset profileAsset = dto.getProfile().getProfileAsset();
                                ImageField assetUrl = (ImageField) form.getFields().get("profileAssetUrl");
                                assetUrl.setAttachAsset(profileAsset);
                            }
                            MultipleUploadField commentAssets = (MultipleUploadField) form.getFields().get("commentAssets");
                            if (CollectionUtils.isNotEmpty(dto.getCommentAssets())) {
                                List<AttachAsset> attachAssets = dto.getCommentAssets();
                                List<UploadFile> files = attachAssets.stream().map(AttachAsset::getUploadFile).collect(Collectors.toList());
                                commentAssets.setUploadedFiles(files);
                            }
                            if(board != null && !board.getUseAnonymous()) {
                                BooleanField anonymousField = (BooleanField) form.getFields().get("anonymous");
                                anonymousField.setHidden(true);
                            }
                            // A comment without a feedback summary shows "0" for both counts.
                            form.setFieldValue("helpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getHelpfulCount()) : "0");
                            form.setFieldValue("unHelpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getUnHelpfulCount()) : "0");
                        }
                    }
                    break;
                }
            }
            return form;
        }
        // Reached only when the metadata analysis yields nothing.
        return null;
    }

    /**
     * comments 삭제를 게시판 서비스에 요청하고, 오류가 있으면 예외를 던집니다.
     */
    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        // Deletes the selected comments in a single service call and turns any failure into an
        // exception, so the caller cannot mistake a partial delete for success.
        ResponseWrapper result = new ResponseWrapper();
        CompositeIdDTO idDTO = CompositeIdDTO.get(collectionField.getParentIdToString());
        String boardAlias = idDTO.getAlias();
        String postId = idDTO.getId();
        switch (propertyName) {
            case "comments": {
                CommentDeleteRequest request = new CommentDeleteRequest();
                for (String id : ids) {
                    // All ids share the parent post's alias and post id, so the batch is limited
                    // to comments of that one post.
                    request.addCommentId(boardAlias, postId, id, null);
                }
                result = boardClientService.deleteComments(request);
                CommentDeleteResponse response = (CommentDeleteResponse) result.getData();
                List<CommentDeleteResponse.CommentIdResponseDTO> mergedCommentIds = response != null ? response.getMergedCommentIds() : null;
                StringJoiner joiner = new StringJoiner(",");
                if (CollectionUtils.isNotEmpty(mergedCommentIds)) {
                    // Failures are reported per id. For example, two rejected ids c1 and c2
                    // produce the message "c1 : msg1,c2 : msg2".
                    for (CommentDeleteResponse.CommentIdResponseDTO dto : CollectionUtils.emptyIfNull(mergedCommentIds)) {
                        if (dto.getError().isError()) {
                            joiner.add(dto.getId() + " : " + dto.getError().getMessage());
                        }
                    }
                    if (joiner.length() > 0) {
                        // Per-item failures are gathered into one error with status 500, even when
                        // the call as a whole returned without error.
                        result.setError(new ErrorDTO(joiner.toString(), 500));
                    }
                }
            }
            break;
        }
        if (result != null) {
            if(result.isError()) {
                // The message, whether joined per-item failures or the call's own error, travels
                // up as a RuntimeException.
                throw new RuntimeException(result.getError().getMessage());
            } else {
                return ExtensionResultStatusType.HANDLED;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * SubCollectionField 에서 add or update 를 담당 하는 레코드의 저장 처리를 수행 합니다.
     */
    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        // Saves one comment of the post named by parentId. The post is looked up first, and if it
        // cannot be found the error goes into the holder and NOT_HANDLED is returned.
        CompositeIdDTO idDTO = CompositeIdDTO.get(String.valueOf(parentId));
        String boardAlias = idDTO.getAlias();
        String postId = idDTO.getId();
        ResponseWrapper<PostDTO> data = boardClientService.findPost(boardAlias, postId, null);
        if (!data.isError() && data.getData() != null) {
            String recordId = entityForm.getFieldValue("id");
            switch (propertyName) {
                case "comments": {
                    String content = entityForm.getInputValue("content");
                    String parentCommentId = entityForm.getInputValue("parentCommentId");
                    StringListField tags = (StringListField) entityForm.getFields().get("tags");
                    // No tag inputs means tags are sent as null rather than as an empty array.
                    String[] tagsValue = CollectionUtils.isNotEmpty(tags.getInputValues()) ? tags.getInputValues().toArray(new String[0]) : null;
                    ResponseWrapper<CommentDTO> result;
                    // An empty id, as in the blank form from getSubCollectionForm, means create;
                    // any other id updates that comment.
                    if (StringUtils.isEmpty(recordId)) {
                        CommentCreateRequest request = new CommentCreateRequest()
                                .withParentCommentId(parentCommentId)
                                .withBoardAlias(boardAlias)
                                .withContent(content)
                                .withTags(tagsValue);
                        // BooleanUtils.toBoolean treats "true", "on" and "yes" in any case as true
                        // and everything else, including null, as false.
                        request.withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous")));
                        result = boardClientService.createComment(boardAlias, postId, request);
                    } else {
                        CommentUpdateRequest request = new CommentUpdateRequest()
                                .withId(recordId)
                                .withBoardAlias(boardAlias)
                                .withContent(content)
                                .withTags(tagsValue);
                        request.withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous")));
                        // Attachment uploads and deletions are sent only on update; a create
                        // request carries content, tags, parent comment and the anonymous flag.
                        MultipleUploadField commentAssets = (MultipleUploadField) entityForm.getFields().get("commentAssets");
                        if (CollectionUtils.isNotEmpty(commentAssets.getFiles())) {
                            request.setUploadedAssets(commentAssets.getAttachAssets());
                        }
                        if (CollectionUtils.isNotEmpty(commentAssets.getDeleteFiles())) {
                            request.setDeleteAssets(commentAssets.getDeleteFiles());
                        }
                        result = boardClientService.updateComment(boardAlias, postId, recordId, request);
                    }
                    // The service's outcome, success or error, goes to the caller through
                    // resultHolder.
                    if (result.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                }
                break;
            }
            // Returned after any successful post lookup, even when the comment save itself failed;
            // that failure is carried in resultHolder.
            return ExtensionResultStatusType.HANDLED;
        }
        resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
