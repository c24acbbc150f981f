/*
 * Adapts the admin module's generic sub-collection operations (listing, removing, loading an edit
 * form and saving) to comments held by a remote comment service reached through
 * CommentClientService. Each override first checks the entity class involved and returns
 * NOT_HANDLED for anything but the comment entity class, so other handlers can take the call. Only
 * the "comments" property is acted on. Listing, deleting and loading all tie comments to their
 * parent through getCommentIdentifier, which reads either an article reference or the parent
 * entity's service id. Saving builds its own identifier from the service id and parent id, then
 * creates or updates depending on whether the form carries an id.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.cms.board.CommentEntityService;
import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminModuleExtensionHandler;
import io.lanrara.cms.board.data.ArticleIdentifier;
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
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CommentClientService;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URLEncodedUtils;

@RegisterExtensionHandler(manager = "rcmAdminModuleExtensionManager", priority = 100000)
public class CommentEntityServiceExtensionHandler extends AbstractAdminModuleExtensionHandler {

    protected final CommentClientService commentClientService;

    /**
     * The same class object that CommentEntityService exposes; every check in this handler
     * compares against it.
     */
    private static final Class<?> ENTITY_CLASS = CommentEntityService.ENTITY_CLASS;

    public CommentEntityServiceExtensionHandler(CommentClientService commentClientService) {
        this.commentClientService = commentClientService;
    }

    /**
     * Exact equality rather than Class.isAssignableFrom, so a subclass of the comment entity class
     * is rejected, and a null class gives false instead of throwing.
     */
    protected boolean isAssignable(Class<?> clazz) {
        return clazz != null && clazz.equals(ENTITY_CLASS);
    }

    @Override
    public ExtensionResultStatusType getModuleSubCollectionRecords(CollectionFieldHolder holder) {
        if (!isAssignable(holder.getCollectionField().getEntityClass())) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        String propertyName = holder.getPropertyName();
        CollectionField collectionField = holder.getCollectionField();
        // Paging stays 0/0 unless a search succeeds with a non-empty list, so an unknown property,
        // a service error or an empty result all reset the field's paging to zero.
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "comments":
                // Null when the field's target is not the comment class or no metadata is found,
                // and the search is then sent without a parent identifier.
                CommentIdentifier identifier = getCommentIdentifier(holder.getEntityClass(), holder.getCollectionField());
                // Reuses the search form already on the field, which must be a CommentSearchForm
                // or the cast throws ClassCastException. The sort puts the highest sequence first,
                // then shallower depth, then older comments within the same depth.
                CommentSearchForm searchForm = ((CommentSearchForm) collectionField.getSearchForm())
                        .withServiceIdentifier(identifier)
                        .withSort(ArrayUtil.make("sequence desc", "depth asc", "created.createdAt asc"));

                ResponseListWrapper<CommentDTO, CommentSearchForm> data = commentClientService.searchComments(searchForm);
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (CommentDTO dto : data.getList()) {
                        // Each returned comment becomes one record keyed by its id, with the whole
                        // DTO under the "comment" attribute for the view to render.
                        CollectionRecord record = new CollectionRecord().addIdField(dto.getId());
                        record.addAttribute("comment", dto);
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
        }

        // Runs after the switch for every property name, so the field's form always gets the page
        // and total count, including the zero defaults.
        FieldsSearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm((SearchForm) searchForm);

        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Returns null unless the field targets the comment class and metadata exists for the parent
     * entity class.
     */
    protected CommentIdentifier getCommentIdentifier(Class<?> assignedEntityClass, CollectionField collectionField) {
        if (collectionField.getTargetEntity().equals(CommentEntityService.ENTITY_CLASS)) {
            EntityMetadata metadata = EntityMetadataAnalyzer.analyze(assignedEntityClass);
            if (metadata != null) {
                String parentId = collectionField.getParentIdToString();
                // The parent id is parsed as a URL-encoded query string and the name of its first
                // pair is kept, so an encoded value is decoded before the "||" test. An input that
                // yields no pairs makes get(0) throw.
                parentId = URLEncodedUtils.parse(parentId, StandardCharsets.UTF_8).get(0).getName();
                CommentIdentifier identifier;
                // A value containing "||" is read as an article reference, and the article
                // identifier builds the comment identifier itself.
                if (StringUtils.contains(parentId, "||")) { // Reference article
                    ArticleIdentifier articleIdentifier = ArticleIdentifier.toArticleIdentifier(parentId);
                    identifier = articleIdentifier.createCommentIdentifier();
                } else {
                    String serviceId = metadata.getServiceId();
                    // The alias falls back to the service id when the field has no "serviceAlias"
                    // property. The entity id comes from the raw getParentId(), not the decoded
                    // string above.
                    identifier = new CommentIdentifier()
                            .withServiceId(serviceId)
                            .withServiceAlias(collectionField.getProperties().containsKey("serviceAlias") ? String.valueOf(collectionField.getProperties().get("serviceAlias")) : serviceId)
                            .withServiceEntityId(String.valueOf(collectionField.getParentId()));
                }
                return identifier;
            }
        }
        return null;
    }

    @Override
    public ExtensionResultStatusType removeModuleSubCollectionRecords(CollectionFieldHolder holder, List<String> ids) {
        if (!isAssignable(holder.getCollectionField().getEntityClass())) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        // Starts as an empty wrapper rather than null, so for a property other than "comments"
        // this unchanged wrapper is what the checks below see.
        ResponseWrapper result = new ResponseWrapper();
        // Computed before the switch; if it is null, identifier.clone() in the loop throws
        // NullPointerException.
        CommentIdentifier identifier = getCommentIdentifier(holder.getEntityClass(), holder.getCollectionField());
        String propertyName = holder.getPropertyName();
        switch (propertyName) {
            case "comments":
                CommentDeleteRequest request = new CommentDeleteRequest();
                for (String id : ids) {
                    // Each id gets its own clone, so every delete identifier shares the parent
                    // fields but carries a distinct id. A non-numeric id throws
                    // NumberFormatException.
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
                // A failed delete surfaces as a RuntimeException carrying the service message,
                // whereas a failed save is reported through the result holder.
                throw new RuntimeException(result.getError().getMessage());
            } else {
                return ExtensionResultStatusType.HANDLED;
            }
        } else {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
    }

    @Override
    public ExtensionResultStatusType getModuleSubCollectionForm(ExtensionResultHolder<EntitySupported> resultHolder, Class<?> assignedEntityClass, CollectionField collectionField, String recordId) {
        // Unlike the other methods, this one is selected by property name. An existing record also
        // needs the comment class as the field's target entity.
        String propertyName = collectionField.getPropertyName();
        // Unlike the other methods, this one is selected by property name; an existing record also
        // needs the comment class as the field's target entity.
        if (!StringUtils.equals(propertyName, "comments") || (recordId != null && !isAssignable(collectionField.getTargetEntity()))) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        // The form comes from the target entity's metadata. The assigned entity class is only used
        // to build the identifier.
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            EntityCreateForm form = metadata.getEntityCreateForm();
            // Set even when recordId is null, so a new-comment form carries no id, and saving
            // later reads that as a create.
            form.setFieldValue("id", recordId);
            if (recordId != null) {
                switch (propertyName) {
                    case "comments":
                        CommentIdentifier identifier = getCommentIdentifier(assignedEntityClass, collectionField).withId(Long.valueOf(recordId));
                        ResponseWrapper<CommentDTO> response = commentClientService.findComment(identifier);
                        // On a service error or missing data, the form is still returned with only
                        // its id set, and the status is still HANDLED.
                        if (!response.isError() && response.getData() != null) {
                            CommentDTO dto = response.getData();
                            form.setFieldValue("profileName", dto.getProfile() != null ? dto.getProfile().getName() : null);
                            form.setFieldValue("profileAssetUrl", dto.getProfile() != null && dto.getProfile().getProfileAsset() != null ? dto.getProfile().getProfileAsset().getAssetUrl() : null);
                            form.setFieldValue("content", dto.getContent());
                            form.setStringArrayFieldValue("tags", dto.getTags());
                            // Both timestamps go through getTimeAgo with this pattern instead of
                            // being stored as raw values.
                            form.setFieldValue("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                            form.setFieldValue("updatedAt", LocalDateTimeUtil.getTimeAgo(dto.getUpdatedAt(), null, "yyyy-MM-dd HH:mm:ss"));

                            // Profile
                            if (dto.getProfile() != null) {
                                AttachAsset profileAsset = dto.getProfile().getProfileAsset();
                                // The casts assume the comment form defines these fields with
                                // these types. A missing field gives null and then
                                // NullPointerException on the setter.
                                ImageField profileAssetField = (ImageField) form.getFields().get("profileAssetUrl");
                                profileAssetField.setAttachAsset(profileAsset);
                            }

                            // Assets -> MultipleUploadField
                            MultipleUploadField commentAssets = (MultipleUploadField) form.getFields().get("commentAssets");
                            // Only the UploadFile of each attached asset is handed to the upload
                            // field, and the field is left unchanged when the comment has no
                            // assets.
                            if (CollectionUtils.isNotEmpty(dto.getCommentAssets())) {
                                List<AttachAsset> attachAssets = dto.getCommentAssets();
                                List<UploadFile> files = attachAssets.stream().map(attachAsset -> attachAsset.getUploadFile()).collect(Collectors.toList());
                                commentAssets.setUploadedFiles(files);
                            }

                            // Both feedback counts default to "0" when the comment has no feedback
                            // summary.
                            form.setFieldValue("helpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getHelpfulCount()) : "0");
                            form.setFieldValue("unHelpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getUnHelpfulCount()) : "0");
                        }

                        break;
                }
            }
            resultHolder.setResult(form);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType saveModuleSubCollectionItemByEntityForm(Class<?> assignedEntityClass, Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        // The check is on the form's assigned entity class, not on the parent class passed in.
        if (!isAssignable(entityForm.getAssignedEntityClass())) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        // An empty or null id means a new comment; any other value must parse as a long.
        String recordId = entityForm.getOriginFieldValue("id");
        ResponseWrapper<CommentDTO> result = null;
        switch (propertyName) {
            case "comments":
                String content = entityForm.getFieldValue("content");
                EntityMetadata metadata = EntityMetadataAnalyzer.analyze(assignedEntityClass);
                // Without a service id nothing is saved and NOT_HANDLED is returned, leaving the
                // result holder untouched.
                if (metadata != null && !StringUtils.isEmpty(metadata.getServiceId())) {
                    // Unlike getCommentIdentifier, no service alias and no article-reference
                    // parsing are applied here; the entity id is the parent id as a string.
                    CommentIdentifier commentIdentifier = new CommentIdentifier()
                            .withServiceId(metadata.getServiceId())
                            .withServiceEntityId(String.valueOf(parentId));
                    if (StringUtils.isEmpty(recordId)) {
                        CommentCreateRequest request = new CommentCreateRequest()
                                .withServiceIdentifier(commentIdentifier)
                                .withContent(content)
                                .withTags(entityForm.getFieldValueAsStringArray("tags"))
                                .withAnonymous(entityForm.getFieldValueAsBoolean("anonymous"));
                        result = commentClientService.createComment(request);
                    } else {
                        // The id is placed on both the identifier and the request.
                        commentIdentifier = commentIdentifier.withId(Long.valueOf(recordId));
                        CommentUpdateRequest request = new CommentUpdateRequest()
                                .withServiceIdentifier(commentIdentifier)
                                .withId(Long.valueOf(recordId))
                                .withContent(content)
                                .withTags(entityForm.getFieldValueAsStringArray("tags"))
                                .withAnonymous(entityForm.getFieldValueAsBoolean("anonymous"));
                        //admin file upload
                        MultipleUploadField commentAssets = (MultipleUploadField) entityForm.getFields().get("commentAssets");
                        if (CollectionUtils.isNotEmpty(commentAssets.getFiles())) {
                            request.setAssets(commentAssets.getAttachAssets());
                        }
                        if (CollectionUtils.isNotEmpty(commentAssets.getDeleteFiles())) {
                            request.setDeleteAssets(commentAssets.getDeleteFiles());
                        }

                        result = commentClientService.updateComment(request);
                    }
                } else {
                    return ExtensionResultStatusType.NOT_HANDLED;
                }
                break;
        }

        // The result stays null only when the property is not "comments"; the method still returns
        // HANDLED, with no result set.
        if (result != null) {
            if (result.isError()) {
                // Errors are passed back inside the operation result rather than thrown, so the
                // caller decides how to show them.
                resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
            } else {
                resultHolder.setResult(new EntityOperationResult());
            }
        }
        return ExtensionResultStatusType.HANDLED;
    }

}
