/*
 * Extends the admin entity service for articles with their sub-collections: listing comments and
 * status histories, loading one comment into an edit form, saving new or changed comments, and
 * batch-deleting comments. Each method rebuilds an ArticleIdentifier from the parent id and
 * derives a comment-scoped identifier from it. It then calls the remote board, article and comment
 * client services. Results are written back into the CollectionField, EntityCreateForm or result
 * holder passed in, and a HANDLED or NOT_HANDLED status goes back to the extension manager. The
 * handler is registered with "rcmAdminEntityServiceExtensionManager" at priority 300.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.cms.board.ArticleEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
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
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CommentClientService;
import lombok.RequiredArgsConstructor;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 300)
@RequiredArgsConstructor
public class ArticleEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
    protected final BoardClientService boardClientService;
    protected final CommentClientService commentClientService;
    protected final ArticleClientService articleClientService;

    /**
     * Ties this handler to the entity class declared by ArticleEntityService.
     */
    protected Class<?> getAssignableClass() {
        return ArticleEntityService.ENTITY_CLASS;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // Both default to 0, so a failed search, an empty list or an unknown property name resets
        // the field's pagination to page 0 with total 0.
        int page = 0;
        int totalCount = 0;

        // Only "comments" and "articleStatusHistories" add records. Any other name adds none but
        // still returns HANDLED.
        switch (propertyName) {
            case "comments":
                // The parent id string is parsed into an article identifier and turned into a
                // sub-collection service identifier, so the comment search is limited to this
                // article.
                ArticleIdentifier articleIdentifier = ArticleIdentifier.toArticleIdentifier(collectionField.getParentIdToString());
                ServiceIdentifier identifier = articleIdentifier.createSubCollectionIdentifier();

                // Assumes the field's search form is a CommentSearchForm. The sort keys apply in
                // this priority: sequence descending, then depth ascending, then creation time
                // ascending.
                CommentSearchForm searchForm = ((CommentSearchForm) collectionField.getSearchForm()).withServiceIdentifier(identifier)
                        .withSort(ArrayUtil.make("sequence desc", "depth asc", "created.createdAt asc"));
                ResponseListWrapper<CommentDTO, CommentSearchForm> data = commentClientService.searchComments(searchForm);
                if (data.isError() == false && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (CommentDTO dto : data.getList()) {
                        // A comment record carries only its id plus the whole CommentDTO under the
                        // "comment" attribute for the view to render.
                        CollectionRecord record = new CollectionRecord().addIdField(dto.getId());
                        record.addAttribute("comment", dto);
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
            case "articleStatusHistories":
                // The field's own search form is sent as it is. No article scope is added here,
                // unlike the comments branch.
                ArticleStatusHistorySearchForm articleStatusHistorySearchForm = (ArticleStatusHistorySearchForm) collectionField.getSearchForm();
                ResponseListWrapper<ArticleStatusHistoryDTO, ArticleStatusHistorySearchForm> response = articleClientService.searchArticleStatusHistories(articleStatusHistorySearchForm);
                if (response.isError() == false && CollectionUtils.isNotEmpty(response.getList())) {
                    for (ArticleStatusHistoryDTO dto : response.getList()) {
                        // Each history row costs one user lookup, so the record can show the
                        // creator's name instead of the stored creator value.
                        User user = UserServiceHelper.getUserData(dto.getCreatedBy());
                        CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getId())
                                .addFields(dto, "articleStatusType", "message", "createdAt")
                                .addField("createdBy", user.getName());
                        collectionField.addRecord(record);
                    }
                    page = response.getPage();
                    totalCount = response.getTotalCount();
                }
                break;
        }

        // The page and total from the search, or the zero defaults, are written back onto the
        // field's search form so the paging UI matches the records just added.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);

        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        // Metadata of the sub-collection's target entity supplies a blank create form. If no
        // metadata is found, the method returns null.
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            EntityCreateForm form = metadata.getEntityCreateForm();
            // The id is set even when recordId is null, so a new record gets an empty form whose
            // id field is null.
            form.setFieldValue("id", recordId);

            ArticleIdentifier articleIdentifier = ArticleIdentifier.toArticleIdentifier(collectionField.getParentIdToString());
            // Only existing records are loaded from the comment service, and only the "comments"
            // property fills the form.
            if (recordId != null) {
                ResponseWrapper<CommentDTO> response;
                switch (propertyName) {
                    case "comments":
                        // The board is fetched first because its config decides below whether the
                        // anonymous field is shown.
                        BoardDTO board = getBoardDTO(articleIdentifier);
                        // The record id is set on a clone of the article-derived comment
                        // identifier. Long.valueOf throws if recordId is not numeric.
                        response = this.commentClientService.findComment((CommentIdentifier) articleIdentifier.createCommentIdentifier().clone().withId(Long.valueOf(recordId)));
                        if (response.isError() == false && response.getData() != null) {
                            CommentDTO dto = response.getData();
                            // A comment without a profile gets a null profile name and a null
                            // profile asset URL.
                            form.setFieldValue("profileName", dto.getProfile() != null ? dto.getProfile().getName() : null);
                            form.setFieldValue("profileAssetUrl", dto.getProfile() != null && dto.getProfile().getProfileAsset() != null ? dto.getProfile().getProfileAsset().getAssetUrl() : null);
                            form.setFieldValue("content", dto.getContent());
                            form.setStringArrayFieldValue("tags", dto.getTags());
                            // Both timestamps are formatted through LocalDateTimeUtil.getTimeAgo
                            // with this pattern.
                            form.setFieldValue("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                            form.setFieldValue("updatedAt", LocalDateTimeUtil.getTimeAgo(dto.getUpdatedAt(), null, "yyyy-MM-dd HH:mm:ss"));

                            if (dto.getProfile() != null) {
                                AttachAsset profileAsset = dto.getProfile().getProfileAsset();
                                // Besides the URL value, the image field is given the profile's
                                // AttachAsset itself.
                                ImageField assetUrl = (ImageField) form.getFields().get("profileAssetUrl");
                                assetUrl.setAttachAsset(profileAsset);
                            }

                            // Each comment attachment is mapped to its UploadFile. When there are
                            // no attachments, the upload field is left untouched.
                            MultipleUploadField commentAssets = (MultipleUploadField) form.getFields().get("commentAssets");
                            if (CollectionUtils.isNotEmpty(dto.getCommentAssets())) {
                                List<AttachAsset> attachAssets = dto.getCommentAssets();
                                List<UploadFile> files = attachAssets.stream().map(attachAsset -> attachAsset.getUploadFile()).collect(Collectors.toList());
                                commentAssets.setUploadedFiles(files);
                            }

                            //익명 미사용 게시판이면 익명 필드 숨김
                            if (board != null && board.getConfig().isUseAnonymous() == false) {
                                // The cast assumes the form's "anonymous" field is a BooleanField.
                                // A null board leaves the field visible.
                                BooleanField anonymousField = (BooleanField) form.getFields().get("anonymous");
                                anonymousField.setHidden(true);
                            }
                            // A missing feedback summary shows "0" for both helpful and unhelpful
                            // counts.
                            form.setFieldValue("helpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getHelpfulCount()) : String.valueOf(0));
                            form.setFieldValue("unHelpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getUnHelpfulCount()) : String.valueOf(0));
                        }
                        break;
                }
            }
            // The form is returned whenever metadata exists, even if the comment lookup failed or
            // the property was not "comments".
            return form;
        }
        return null;
    }

    private BoardDTO getBoardDTO(ArticleIdentifier articleIdentifier) {
        // The board id is the article identifier's service entity id parsed as a Long. The
        // wrapper's data is returned without checking its error flag.
        return this.boardClientService.findBoard(Long.valueOf(articleIdentifier.getServiceEntityId())).getData();
    }

    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        ResponseWrapper result = null;
        // The delete scope uses the article's service id, with the article id as the service
        // entity id.
        ArticleIdentifier articleIdentifier = ArticleIdentifier.toArticleIdentifier(collectionField.getParentIdToString());
        CommentIdentifier identifier = new CommentIdentifier()
                .withServiceId(articleIdentifier.getServiceId())
                .withServiceEntityId(NumberUtil.toString(articleIdentifier.getId()));

        switch (propertyName) {
            case "comments":
                CommentDeleteRequest request = new CommentDeleteRequest();
                // Each selected id becomes its own identifier: a clone of the scoped identifier
                // with that id set. A non-numeric id throws NumberFormatException.
                for (String id : ids) {
                    request.addIdentifiers((CommentIdentifier) identifier.clone().withId(Long.valueOf(id)));
                }
                // All selected comments are removed in a single batch call.
                result = commentClientService.deleteComments(request);
                if (result.isError()) {
                    result.setError(result.getError());
                }
                break;
        }
        // A null result means the property was not handled, so NOT_HANDLED is returned. A remote
        // error is rethrown as a RuntimeException carrying its message.
        if (result != null) {
            if (result.isError()) {
                throw new RuntimeException(result.getError().getMessage());
            } else {
                return ExtensionResultStatusType.HANDLED;
            }
        } else {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
    }

    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        ArticleIdentifier identifier = ArticleIdentifier.toArticleIdentifier(String.valueOf(parentId));
        // The parent article must exist before anything is saved. Otherwise its error goes into
        // the holder and NOT_HANDLED is returned.
        ResponseWrapper<ArticleDTO> data = this.articleClientService.findArticle(identifier);
        if (data.isError() == false && data.getData() != null) {
            // The id as it was originally loaded decides the branch: empty or null means create,
            // anything else means update of that id.
            String recordId = entityForm.getOriginFieldValue("id");
            switch (propertyName) {
                case "comments":
                    String content = entityForm.getFieldValue("content");
                    CommentIdentifier commentIdentifier = identifier.createCommentIdentifier();
                    ResponseWrapper<CommentDTO> result;

                    if (StringUtils.isEmpty(recordId)) {
                        // A create sends content, tags and the anonymous flag. Attachment changes
                        // are only sent on update.
                        CommentCreateRequest request = new CommentCreateRequest()
                                .withServiceIdentifier(commentIdentifier)
                                .withContent(content)
                                .withTags(entityForm.getFieldValueAsStringArray("tags"))
                                .withAnonymous(entityForm.getFieldValueAsBoolean("anonymous"));
                        result = this.commentClientService.createComment(request);
                    } else {
                        // The update puts the record id on both the comment identifier and the
                        // request.
                        commentIdentifier = commentIdentifier.withId(Long.valueOf(recordId));
                        CommentUpdateRequest request = new CommentUpdateRequest()
                                .withServiceIdentifier(commentIdentifier)
                                .withId(Long.valueOf(recordId))
                                .withContent(content)
                                .withTags(entityForm.getFieldValueAsStringArray("tags"))
                                .withAnonymous(entityForm.getFieldValueAsBoolean("anonymous"));

                        // New files are sent only when some were uploaded, and removals only when
                        // some files were marked for deletion. Empty lists leave assets unchanged.
                        MultipleUploadField commentAssets = (MultipleUploadField) entityForm.getFields().get("commentAssets");
                        if (CollectionUtils.isNotEmpty(commentAssets.getFiles())) {
                            request.setAssets(commentAssets.getAttachAssets());
                        }

                        if(CollectionUtils.isNotEmpty(commentAssets.getDeleteFiles())){
                            request.setDeleteAssets(commentAssets.getDeleteFiles());
                        }

                        result = this.commentClientService.updateComment(request);
                    }

                    // A remote error is reported through the holder. The method still returns
                    // HANDLED below.
                    if (result.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;
            }
            // This also holds for property names other than "comments", in which case no result is
            // set in the holder.
            return ExtensionResultStatusType.HANDLED;
        }

        resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
