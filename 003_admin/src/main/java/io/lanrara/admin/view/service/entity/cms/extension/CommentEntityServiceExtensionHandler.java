/*
 * Connects the admin comment screens to the CMS board API. It lists an article's comments as
 * collection records, fills the edit form for one comment, deletes selected comments, and creates
 * or updates a single comment. The record, form, delete and save methods each start from the
 * parent id, a composite string that CompositeIdDTO.get splits into a board alias and an article
 * id, and they pass both to the board client. Each method acts only on one property name:
 * "childComments" for listing, and "comments" for the form, delete and save. Save failures go into
 * the result holder, while delete failures are thrown as exceptions.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.cms.CommentEntityService;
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
import io.lanrara.common.extension.RegisterExtensionHandler;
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

import static io.lanrara.common.extension.ExtensionResultStatusType.HANDLED;
import static io.lanrara.common.extension.ExtensionResultStatusType.NOT_HANDLED;

/**
 * Comment 에 대한 cms api를 호출하기 위한 handler
 */
@RegisterExtensionHandler(
        manager = "rcmAdminEntityServiceExtensionManager",
        priority = 400
)
public class CommentEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
    /**
     * Board API client, injected by bean name; all remote lookups, searches, deletes and saves in
     * this handler go through it.
     */
    @Resource(name = "rcmCmsBoardClientService")
    protected CmsBoardClientService boardClientService;


    @Override
    protected Class<?> getAssignableClass() {
        return CommentEntityService.ENTITY_CLASS;
    }

    /**
     * Fills the childComments collection from one board search. Page and totalCount start at 0, so
     * a failed or empty search, or any other property name, leaves the search form reporting page
     * 0 with 0 records.
     */
    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "childComments":
                // Clearing first stops records from an earlier load from mixing with this page.
                collectionField.getRecords().clear();
                // String.valueOf turns a null parent id into the text "null" rather than failing
                // at this point.
                String compositeId = String.valueOf(collectionField.getParentId());
                CompositeIdDTO idDTO = CompositeIdDTO.get(compositeId);
                String boardAlias = idDTO.getAlias();
                String articleId = idDTO.getId();

                // Starts from the field's own search form, which carries its paging input, and
                // narrows it to this board and article. Comments are sorted by sequence
                // descending, then depth ascending, then newest creation time first.
                CommentSearchForm searchForm = ((CommentSearchForm) collectionField.getSearchForm())
                        .withBoardAlias(boardAlias)
                        .withArticleId(articleId)
                        .withSort(ArrayUtil.make("sequence desc", "depth asc", "created.createdAt desc"));

                ResponseListWrapper<CommentDTO, CommentSearchForm> data = boardClientService.searchComments(searchForm, false);
                // Records are added, and paging is taken from the response, only when the call
                // succeeded and returned at least one comment.
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (CommentDTO dto : data.getList()) {
                        // Each record holds only the comment id as its id field and the whole
                        // CommentDTO under the "comment" attribute, rather than separate columns.
                        final CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getId());
                        record.addAttribute("comment", dto);
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount =  data.getTotalCount();
                }
                break;
        }


        // The paging written back comes from the response. For example, a reply with page 2 and
        // totalCount 35 sets those two values, while a failed call sets 0 and 0. The method
        // returns HANDLED for any property name.
        SearchForm searchForm1 = collectionField.getSearchForm();
        searchForm1.setPage(page);
        searchForm1.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm1);
        return HANDLED;
    }

    /**
     * Builds a profile name column. Its plain value is the name, and its display value is the
     * list_username template HTML with the name text filled in. The avatar src is set only when
     * the profile asset URL is non-empty.
     */
    private GeneralField setNameField(ProfileDTO dto) {
        GeneralField name = new GeneralField().withPropertyName("profileName").withValue(StringUtil.getStringValue(dto.getName()));
        name.setShowListWithHtml(true);
        final TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
        if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
            parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
        }

        parser.setText("name", dto.getName());
        name.setValue(dto.getName());
        name.setDisplayValue(parser.getOuterHTML());
        return name;
    }

    /**
     * Builds the edit form for one comment from the CommentPresentation metadata. For the
     * "comments" property with a record id, it fills the form from the board API. It returns null
     * only when the metadata cannot be analysed; with a null record id or another property name,
     * the form comes back with only its id set.
     */
    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        final String propertyName = collectionField.getPropertyName();
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(CommentPresentation.class);
        if (metadata != null) {
            Optional<EntityCreateForm> createForm = metadata.getEntityCreateForm();
            EntityCreateForm form = createForm.get();
            form.setFieldValue("id", recordId);
            String compositeId = collectionField.getParentIdToString();
            CompositeIdDTO idDTO = CompositeIdDTO.get(compositeId);
            String boardAlias = idDTO.getAlias();
            String articleId = idDTO.getId();
            if (recordId != null) {
                switch (propertyName) {
                    case "comments":
                        // The board is read for its useAnonymous flag below. If it cannot be
                        // found, the anonymous toggle stays visible.
                        BoardDTO board = boardClientService.findBoard(boardAlias).getData();
                        // If this lookup errors or finds nothing, the empty branch leaves the form
                        // with only the id set above.
                        ResponseWrapper<CommentDTO> response = boardClientService.findComment(boardAlias, articleId, recordId, null, true);
                        if (response.isError() || response.getData() == null) {
                        } else {
                            CommentDTO dto = response.getData();
                            // The profile name is null when the comment has no profile; the avatar
                            // URL is also null when that profile has no asset.
                            form.setFieldValue("profileName", dto.getProfile() != null ? dto.getProfile().getName() : null);
                            form.setFieldValue("profileAssetUrl", dto.getProfile() != null && dto.getProfile().getProfileAsset() != null ? dto.getProfile().getProfileAsset().getAssetUrl() : null);
                            form.setFieldValue("content", dto.getContent());
                            form.setStringArrayFieldValue("tags", dto.getTags());
                            // Both timestamps go through LocalDateTimeUtil.getTimeAgo with a
                            // yyyy-MM-dd HH:mm:ss pattern, so the form holds text, not date
                            // values.
                            form.setFieldValue("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                            form.setFieldValue("updatedAt", LocalDateTimeUtil.getTimeAgo(dto.getUpdatedAt(), null, "yyyy-MM-dd HH:mm:ss"));

                            //update profile
                            if ( dto.getProfile() != null ) {
                                AttachAsset profileAsset = dto.getProfile().getProfileAsset();
                                // The cast requires the metadata to declare profileAssetUrl as an
                                // ImageField. That field receives the whole asset object in
                                // addition to the URL value set above.
                                ImageField assetUrl = (ImageField) form.getFields().get("profileAssetUrl");
                                assetUrl.setAttachAsset(profileAsset);
                            }

                            //update uploaded files
                            MultipleUploadField articleAssets = (MultipleUploadField) form.getFields().get("commentAssets");
                            // Existing attachments are shown by mapping each asset to its
                            // UploadFile. With no assets, the upload field keeps what the metadata
                            // gave it.
                            if ( CollectionUtils.isNotEmpty(dto.getCommentAssets()) ) {
                                List<AttachAsset> attachAssets = dto.getCommentAssets();
                                List<UploadFile> files = attachAssets.stream()
                                        .map(attachAsset ->   attachAsset.getUploadFile()).collect(Collectors.toList());
                                articleAssets.setUploadedFiles(files);
                            }

                            // The anonymous toggle is hidden only when the board was found and its
                            // useAnonymous flag is false.
                            if ( board != null && !board.getUseAnonymous() ) {
                                BooleanField anonymousField = (BooleanField) form.getFields().get("anonymous");
                                anonymousField.setHidden(true);
                            }

                            // Feedback counts are stored as strings, for example a helpful count
                            // of 3 becomes "3". Both default to "0" when the comment has no
                            // feedback summary.
                            form.setFieldValue("helpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getHelpfulCount())  : "0");
                            form.setFieldValue("unHelpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getUnHelpfulCount()) : "0");
                        }

                        break;
                }
            }
            return form;
        }
        return null;
    }

    /**
     * For "comments", sends every selected id in one delete request against the parent board and
     * article. It then folds the per-comment failures into one error. Any error makes the method
     * throw a RuntimeException with that message instead of returning a status.
     */
    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        ResponseWrapper result = new ResponseWrapper();
        final CompositeIdDTO idDTO = CompositeIdDTO.get(collectionField.getParentIdToString());
        String boardAlias = idDTO.getAlias();
        String articleId = idDTO.getId();
        switch (propertyName) {
            case "comments":
                CommentDeleteRequest request = new CommentDeleteRequest();
                // Every id is paired with the same board alias and article id taken from the
                // parent.
                for (String id : ids) {
                    request.addCommentId(boardAlias, articleId, id, null);
                }

                result = boardClientService.deleteComments(request);
                CommentDeleteResponse response = (CommentDeleteResponse) result.getData();
                // Without response data there is no per-id list, so only the call's own error, if
                // any, is checked below.
                final List<CommentDeleteResponse.CommentIdResponseDTO> resultMap = response != null ? response.getMergedCommentIds() : null;
                StringJoiner joiner = new StringJoiner(",");
                if (CollectionUtils.isNotEmpty(resultMap)) {
                    for (CommentDeleteResponse.CommentIdResponseDTO dto : CollectionUtils.emptyIfNull(resultMap)) {
                        // Only ids whose error flag is set are collected. For example, ids 7 and 9
                        // both failing with "not found" give "7 : not found,9 : not found".
                        if (dto.getError().isError()) {
                            joiner.add(dto.getId() + " : " + dto.getError().getMessage());
                        }
                    }
                    if (joiner.length() > 0) {
                        // The joined message replaces the response's error with status 500, so it
                        // becomes the text thrown below.
                        result.setError(new ErrorDTO(joiner.toString(), 500));
                    }
                }
                break;
        }


        if (result != null) {
            if (result.isError()) {
                // The failure reaches the caller as an unchecked exception that carries only the
                // message.
                throw new RuntimeException(result.getError().getMessage());
            } else {
                return HANDLED;
            }
        }



        return NOT_HANDLED;
    }

    /**
     * Creates or updates one comment under the parent article. The article is looked up first; if
     * that fails, its error goes into the holder and NOT_HANDLED is returned. For "comments", an
     * empty form id means create and any other id means update. Either outcome is written to the
     * holder as an EntityOperationResult, carrying the API error when the call failed.
     */
    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        final CompositeIdDTO idDTO = CompositeIdDTO.get(String.valueOf(parentId));
        String boardAlias = idDTO.getAlias();
        String articleId = idDTO.getId();

        // The article lookup only guards the save; its data is not used afterwards.
        ResponseWrapper<ArticleDTO> data = boardClientService.findArticle(boardAlias, articleId, null);
        if (!data.isError() && data.getData() != null) {
            String id = entityForm.getFieldValue("id");
            ResponseWrapper<CommentDTO> result = null;
            switch (propertyName) {
                case "comments" :
                    String content = entityForm.getInputValue("content");
                    String parentCommentId = entityForm.getInputValue("parentCommentId");
                    StringListField tags = (StringListField) entityForm.getFields().get("tags");
                    // An empty tag list is sent as null, not as an empty array.
                    final String[] tagsValue = CollectionUtils.isNotEmpty(tags.getInputValues())
                            ? tags.getInputValues().toArray(new String[0]) : null;
                    if ( StringUtils.isEmpty(id)) {
                        // Only the create path sends parentCommentId, and it sends no attachments.
                        // BooleanUtils.toBoolean turns inputs such as "true" or "on" into true,
                        // and a missing input into false.
                        CommentCreateRequest request = new CommentCreateRequest().withParentCommentId(parentCommentId)
                                .withBoardAlias(boardAlias)
                                .withContent(content)
                                .withTags(tagsValue)
                                .withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous")));
                        result = boardClientService.createComment(boardAlias, articleId, request);
                    } else {
                        CommentUpdateRequest request = new CommentUpdateRequest().withId(id)
                                .withBoardAlias(boardAlias)
                                .withContent(content)
                                .withTags(tagsValue)
                                .withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous")));

                        // The cast requires commentAssets to be a MultipleUploadField. New uploads
                        // are sent as attach assets and removed files as delete assets, each only
                        // when its list is non-empty.
                        MultipleUploadField commentAssets = (MultipleUploadField) entityForm.getFields().get("commentAssets");
                        if ( CollectionUtils.isNotEmpty(commentAssets.getFiles()) ) {
                            request.setUploadedAssets(commentAssets.getAttachAssets());
                        }

                        if ( CollectionUtils.isNotEmpty(commentAssets.getDeleteFiles()) ) {
                            request.setDeleteAssets(commentAssets.getDeleteFiles());
                        }

                        result = boardClientService.updateComment(boardAlias, articleId, id, request);
                    }


                    // The API error is passed to the holder unchanged; a success stores an empty
                    // result.
                    if ( result.isError() ) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;

            }
        } else {
            resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
            return NOT_HANDLED;
        }

        // HANDLED is returned whenever the article was found, including when the property name
        // matched no case and the holder was left unset.
        return HANDLED;
    }


}
