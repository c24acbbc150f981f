/*
 * Handles the comments collection of a post through the board client. The post's parent id is a
 * composite string. The listing, form and save paths split it with PostEntityService into a board
 * alias and a post id, while removal parses it with CompositeIdDTO. Listing fills the collection
 * field with comment rows and writes page and total count back into its search form. The form hook
 * loads one comment into the target entity's create form. Saving creates a comment when the form
 * has no id and updates one when it has.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractSubCollectionServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.SubCollectionServiceExtensionManager;
import io.lanrara.admin.view.service.entity.cms.PostEntityService;
import io.lanrara.cms.board.data.CommentCreateRequest;
import io.lanrara.cms.board.data.CommentDTO;
import io.lanrara.cms.board.data.CommentSearchForm;
import io.lanrara.cms.board.data.CommentUpdateRequest;
import io.lanrara.cms.board.data.CompositeIdDTO;
import io.lanrara.cms.board.data.PostDTO;
import io.lanrara.cms.board.data.ProfileDTO;
import io.lanrara.cms.board.service.exception.BoardServiceErrorType;
import io.lanrara.cms.board.service.exception.BoardServiceException;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.StringListField;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Registered with the sub-collection manager named by its NAME constant, at priority 300.
 */
@RegisterExtensionHandler(manager = SubCollectionServiceExtensionManager.NAME, priority = 300)
public class PostCollectionHandler extends AbstractSubCollectionServiceExtensionHandler {
    /**
     * Board client bean looked up by name; every remote read and write of posts and comments here
     * goes through it.
     */
    @Resource(name = "rcmBoardClientService")
    protected BoardClientService boardClientService;

    @Override
    protected Class<?> getAssignableClass() {
        // Only requests whose entity class equals the post entity class reach the hooks below.
        return PostEntityService.ENTITY_CLASS;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // Page and total default to 0 and are overwritten only when the comment search succeeds
        // with at least one row, so an error or an empty result stores page 0 and totalCount 0.
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "comments":
                // Clearing first keeps rows from an earlier load out of the field before new rows
                // are added.
                collectionField.getRecords().clear();
                String compositeId = String.valueOf(collectionField.getParentId());
                // getPostIdDTO splits the composite parent id into the board alias and post id
                // that the comment search needs; it is called once per part on the same string.
                String boardAlias = PostEntityService.getPostIdDTO(compositeId).getBoardAlias();
                String postId = PostEntityService.getPostIdDTO(compositeId).getPostId();
                // The field's own search form is cast to CommentSearchForm, so its existing paging
                // and filters are sent along with the alias and post id.
                ResponseListWrapper<CommentDTO, CommentSearchForm> data = boardClientService.searchComments(((CommentSearchForm) collectionField.getSearchForm()).withBoardAlias(boardAlias).withPostId(postId));
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (CommentDTO dto : data.getList()) {
                        // Each comment becomes a row with its id, content and a relative creation
                        // time.
                        CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getId())
                                .addField("content", dto.getContent())
                                .addField("createAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
        }

        // The resolved page and total are written back into the field's search form so the grid
        // can draw paging.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        // HANDLED is returned whatever happened above, including a failed or empty search.
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Builds an HTML name cell from the list_username template. The profile image src is set only
     * when the asset URL is non-empty, and the plain name is kept as the value.
     */
    private GeneralField setNameField(ProfileDTO dto) {
        GeneralField name = (GeneralField) ((GeneralField) (new GeneralField().withPropertyName("name"))).withValue(StringUtil.getStringValue(dto.getName()));
        name.setShowListWithHtml(true);
        TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
        if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
        parser.setText("name", dto.getName());
        name.setValue(dto.getName());
        name.setDisplayValue(parser.getOuterHTML());
        return name;
    }

    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        // Metadata comes from the collection's target entity class. Without metadata the hook
        // returns null, which the base class turns into NOT_HANDLED.
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            Optional<EntityCreateForm> createForm = metadata.getEntityCreateForm();
            EntityCreateForm form = createForm.get();
            // The id field is set from recordId before any lookup. Without a recordId the blank
            // create form is returned; with one, the existing comment is loaded into it.
            form.setFieldValue("id", recordId);
            String compositeId = collectionField.getParentIdToString();
            if (recordId != null) {
                switch (propertyName) {
                    case "comments":
                        PostEntityService.PostIdDTO idDTO = PostEntityService.getPostIdDTO(compositeId);
                        // The comment is looked up by alias, post id and record id. On an error or
                        // missing data, the form is still returned, just without the comment's
                        // values.
                        ResponseWrapper<CommentDTO> response = boardClientService.findComment(idDTO.getBoardAlias(), idDTO.getPostId(), recordId, null);
                        if (!response.isError() && response.getData() != null) {
                            CommentDTO dto = response.getData();
                            // Content and the two timestamps are copied by field name, and tags
                            // are copied as a string array.
                            form.setFieldValues(dto, new String[]{"content", "createdAt", "updatedAt"});
                            form.setStringArrayFieldValue("tags", dto.getTags());
                            // The commentAssets field is cast to MultipleUploadField.
                            MultipleUploadField postAssets = (MultipleUploadField) form.getFields().get("commentAssets");
                            // It receives the upload file of each attached asset only when the
                            // comment has attachments.
                            if (CollectionUtils.isNotEmpty(dto.getCommentAssets())) {
                                List<AttachAsset> attachAssets = dto.getCommentAssets();
                                List<UploadFile> files = attachAssets.stream().map(attachAsset -> attachAsset.getUploadFile()).collect(Collectors.toList());
                                postAssets.setUploadedFiles(files);
                            }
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
        // The parent id is parsed with CompositeIdDTO here. A failed or empty post lookup throws
        // POST_NOT_FOUND instead of returning a status.
        CompositeIdDTO idDTO = CompositeIdDTO.get(collectionField.getParentIdToString());
        ResponseWrapper<PostDTO> data = boardClientService.findPost(idDTO.getAlias(), idDTO.getId(), null);
        if (!data.isError() && data.getData() != null) {
            ResponseWrapper result = null;
            switch (propertyName) {
                case "posts":
                    break;
            }
            // A non-null result becomes HANDLED, or a RuntimeException with the error message when
            // the call failed. A null result gives NOT_HANDLED.
            if (result != null) {
                if (result.isError()) throw new RuntimeException(result.getError().getMessage());

                return ExtensionResultStatusType.HANDLED;
            }

            return ExtensionResultStatusType.NOT_HANDLED;
        } else {
            throw new BoardServiceException(BoardServiceErrorType.POST_NOT_FOUND);
        }
    }

    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        String compositeId = String.valueOf(parentId);
        PostEntityService.PostIdDTO idDTO = PostEntityService.getPostIdDTO(compositeId);
        String boardAlias = idDTO.getBoardAlias();
        String postId = idDTO.getPostId();
        // The post is fetched first to confirm the parent exists. If the lookup fails or finds
        // nothing, its error goes into the holder and NOT_HANDLED is returned.
        ResponseWrapper<PostDTO> data = boardClientService.findPost(boardAlias, postId, null);
        if (!data.isError() && data.getData() != null) {
            // An empty id selects create below and a non-empty id selects update.
            String recordId = entityForm.getFieldValue("id");

            switch (propertyName) {
                case "comments":
                    String content = entityForm.getInputValue("content");
                    StringListField tags = ((StringListField) entityForm.getFields().get("tags"));
                    // Empty tag input is sent as null rather than as an empty array.
                    String[] tagsValue = CollectionUtils.isNotEmpty(tags.getInputValues()) ? tags.getInputValues().toArray(new String[0]) : null;
                    ResponseWrapper<CommentDTO> result;

                    if (StringUtils.isEmpty(recordId)) {
                        CommentCreateRequest request = new CommentCreateRequest()
                                .withParentCommentId(recordId)
                                .withBoardAlias(boardAlias)
                                .withContent(content)
                                .withTags(tagsValue);
                        result = boardClientService.createComment(boardAlias, postId, request);
                    } else {
                        CommentUpdateRequest request = new CommentUpdateRequest()
                                .withId(recordId)
                                .withBoardAlias(boardAlias)
                                .withContent(content)
                                .withTags(tagsValue);
                        // Attachment changes are sent only on update. New files become attach
                        // assets and files marked for deletion are passed on, each only when its
                        // list is non-empty.
                        MultipleUploadField commentAssets = (MultipleUploadField) entityForm.getFields().get("commentAssets");

                        if (CollectionUtils.isNotEmpty(commentAssets.getFiles())) {
                            request.setUploadedAssets(commentAssets.getAttachAssets());
                        }

                        if (CollectionUtils.isNotEmpty(commentAssets.getDeleteFiles())) {
                            request.setDeleteAssets(commentAssets.getDeleteFiles());
                        }
                        // The update is addressed by alias, post id and the form's record id.
                        result = boardClientService.updateComment(boardAlias, postId, recordId, request);
                    }

                    //에러가 났다면 여기서 에러 처리 해도 된다. 단 handled 상태를 넘기지 않으면 통상처리 한다.
                    if (result.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        //정상처리되었다면 result holder 에 성공 취지를 남기면 상관 없다.
                        resultHolder.setResult(new EntityOperationResult());
                    }
            }
            // HANDLED is returned whenever the post was found, for any property name; for comments
            // the holder already holds the success or error result.
            return ExtensionResultStatusType.HANDLED;
        } else {
            resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
            return ExtensionResultStatusType.NOT_HANDLED;
        }
    }
}
