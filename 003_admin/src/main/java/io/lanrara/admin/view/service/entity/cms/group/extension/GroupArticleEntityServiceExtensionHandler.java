/*
 * Backs the "comments" sub-collection of group board articles in the admin entity screens by
 * calling GroupClientService. The collection's parent id is a composite string that
 * GroupCompositeIdDTO splits into a group alias, a board alias and an article id, and each method
 * decodes it before any client call. getRecords fills the list grid with one page of comments,
 * getSubCollectionForm fills the edit form for one comment, saveSubCollectionItemByEntityForm
 * creates or updates a comment, and removeRecords deletes a batch. The handler is registered with
 * the admin extension manager at priority 300 and is tied to the article entity class.
 */
package io.lanrara.admin.view.service.entity.cms.group.extension;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.cms.board.ArticleEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.CommentCreateRequest;
import io.lanrara.cms.board.data.CommentDTO;
import io.lanrara.cms.board.data.CommentDeleteRequest;
import io.lanrara.cms.board.data.CommentDeleteResponse;
import io.lanrara.cms.board.data.CommentSearchForm;
import io.lanrara.cms.board.data.CommentUpdateRequest;
import io.lanrara.cms.board.data.ProfileDTO;
import io.lanrara.cms.group.data.GroupBoardDTO;
import io.lanrara.cms.group.data.GroupCompositeIdDTO;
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
import io.lanrara.endpoint.cms.GroupClientService;

import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 300)
public class GroupArticleEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

   /**
    * Every read and write of groups, boards, articles and comments in this handler goes through
    * this bean.
    */
   @Resource(name = "rcmGroupClientService")
   protected GroupClientService groupClientService;

   @Override
   protected Class<?> getAssignableClass() {
      return ArticleEntityService.ENTITY_CLASS;
   }

   @Override
   protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
      // Page and total count stay 0 unless the comment search succeeds and returns at least one
      // row, so an empty or failed search resets the grid's paging to zero.
      int page = 0;
      int totalCount = 0;
      switch (propertyName) {
         case "comments":
            // The field's records are cleared first so that a repeated call does not append a
            // second copy of the same rows.
            collectionField.getRecords().clear();
            // Each GroupCompositeIdDTO.get call below parses this same string again to take one
            // part from it.
            String compositeId = String.valueOf(collectionField.getParentId());
            String groupAlias = GroupCompositeIdDTO.get(compositeId).getGroupAlias();
            String boardAlias = GroupCompositeIdDTO.get(compositeId).getBoardAlias();
            Long articleId = GroupCompositeIdDTO.get(compositeId).getId();
            // The field's own search form is cast to CommentSearchForm and narrowed to this group,
            // board and article. Rows are sorted by sequence descending, then depth ascending,
            // then creation time descending.
            CommentSearchForm searchForm = ((CommentSearchForm) collectionField.getSearchForm())
                    .withGroupAlias(groupAlias)
                    .withBoardAlias(boardAlias)
                    .withArticleId(articleId)
                    .withSort(ArrayUtil.make("sequence desc", "depth asc", "created.createdAt desc"));
            ResponseListWrapper<CommentDTO, CommentSearchForm> data = groupClientService.searchGroupComments(searchForm);
            if (!data.isError() && (data.getList() != null) && CollectionUtils.isNotEmpty(data.getList())) {
               for (CommentDTO dto : data.getList()) {
                  // Each record is keyed by comment id and carries the whole DTO under the
                  // "comment" attribute for the grid to render.
                  CollectionRecord record = new CollectionRecord().addIdField(dto.getId());
                  record.addAttribute("comment", dto);
                  collectionField.addRecord(record);
               }
               page = data.getPage();
               totalCount = data.getTotalCount();
            }
            break;
      }
      // Paging is written back even for property names other than "comments", which are also
      // reported as HANDLED below.
      SearchForm searchForm = collectionField.getSearchForm();
      searchForm.setPage(page);
      searchForm.setTotalCount(totalCount);
      collectionField.setSearchForm(searchForm);
      return ExtensionResultStatusType.HANDLED;
   }

   /**
    * Builds a name column rendered from the list_username.htm template. The image src is set only
    * when the profile asset URL is non-empty, but getProfileAsset() is dereferenced directly, so
    * the profile must carry an asset. The plain value is set twice and ends up as the raw name.
    */
   private GeneralField setNameField(ProfileDTO dto) {
      GeneralField name = new GeneralField()
              .withPropertyName("profileName")
              .withValue(StringUtil.getStringValue(dto.getName()));
      name.setShowListWithHtml(true);
      TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
      if(StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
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
      // When the target entity has no metadata the method returns null and the caller gets no
      // form.
      EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
      if (metadata != null) {
         Optional<EntityCreateForm> createForm = Optional.ofNullable(metadata.getEntityCreateForm());
         // Optional.get throws NoSuchElementException if the metadata has no create form, so the
         // metadata must always supply one.
         EntityCreateForm form = createForm.get();
         form.setFieldValue("id", recordId);
         String compositeId = collectionField.getParentIdToString();
         GroupCompositeIdDTO idDTO = GroupCompositeIdDTO.get(compositeId);
         String groupAlias = idDTO.getGroupAlias();
         String boardAlias = idDTO.getBoardAlias();
         // A null recordId skips every lookup and yields a blank form whose id field holds null,
         // which the save path treats as a new comment.
         if (recordId != null) {
            switch (propertyName) {
               case "comments":
                  // The board is loaded only for its anonymous setting, and its data may be null.
                  // That case is handled where the anonymous checkbox is decided.
                  GroupBoardDTO board = groupClientService.findGroupBoard(groupAlias, boardAlias).getData();
                  ResponseWrapper<CommentDTO> response = groupClientService.findGroupComment(groupAlias, boardAlias, Long.valueOf(recordId), null);
                  if(!response.isError() && response.getData() != null) {
                     CommentDTO dto = response.getData();
                     form.setFieldValue("profileName", dto.getProfile() != null ? dto.getProfile().getName() : null);
                     // The avatar URL is null when either the profile or its asset is missing, so
                     // a comment without a profile still renders.
                     form.setFieldValue("profileAssetUrl", dto.getProfile() != null && dto.getProfile().getProfileAsset() != null ? dto.getProfile().getProfileAsset().getAssetUrl() : null);
                     form.setFieldValue("content", dto.getContent());
                     form.setStringArrayFieldValue("tags", dto.getTags());
                     // Both timestamps pass through getTimeAgo with the given pattern, so relative
                     // text or a formatted date depends on that utility.
                     form.setFieldValue("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                     form.setFieldValue("updatedAt", LocalDateTimeUtil.getTimeAgo(dto.getUpdatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                     if(dto.getProfile() != null) {
                        AttachAsset profileAsset = dto.getProfile().getProfileAsset();
                        // The cast assumes the metadata declares "profileAssetUrl" as an
                        // ImageField. A different field type fails with ClassCastException.
                        ImageField assetUrl = (ImageField) form.getFields().get("profileAssetUrl");
                        assetUrl.setAttachAsset(profileAsset);
                     }
                     MultipleUploadField commentAssets = (MultipleUploadField) form.getFields().get("commentAssets");
                     // Existing attachments are shown only when the comment has some; otherwise
                     // the upload field keeps its default empty state.
                     if(CollectionUtils.isNotEmpty(dto.getCommentAssets())) {
                        List<AttachAsset> attachAssets = dto.getCommentAssets();
                        List<UploadFile> files = attachAssets.stream().map(AttachAsset::getUploadFile).collect(Collectors.toList());
                        commentAssets.setUploadedFiles(files);
                     }
                     // A missing board or an unset useAnonymous flag counts as not allowed.
                     // The anonymous checkbox is hidden when the board does not allow anonymous
                     // comments.
                     if(board == null || !BooleanUtils.isTrue(board.getUseAnonymous())) {
                        BooleanField anonymousField = (BooleanField) form.getFields().get("anonymous");
                        anonymousField.setHidden(true);
                     }
                     // Feedback counts default to the string "0" when the comment has no feedback
                     // summary, so the form never shows an empty count.
                     form.setFieldValue("helpfulCount", (dto.getFeedbackSummary() != null) ? String.valueOf(dto.getFeedbackSummary().getHelpfulCount()) : "0");
                     form.setFieldValue("unHelpfulCount", (dto.getFeedbackSummary() != null) ? String.valueOf(dto.getFeedbackSummary().getUnHelpfulCount()) : "0");
                  }
                  break;
            }
         }

         // The form is returned even when the comment lookup fails, and then carries only the id.
         return form;
      }
      return null;
   }

   @Override
   protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
      ResponseWrapper result = null;
      GroupCompositeIdDTO idDTO = GroupCompositeIdDTO.get(collectionField.getParentIdToString());
      String groupAlias = idDTO.getGroupAlias();
      String boardAlias = idDTO.getBoardAlias();
      Long articleId = idDTO.getId();
      switch (propertyName) {
         case "comments":
            CommentDeleteRequest request = new CommentDeleteRequest();
            for(String id : ids) {
               request.addCommentId(boardAlias, Long.valueOf(id), null);
            }
            result = groupClientService.deleteGroupComments(request);
            // The response data may be null, and then no per-comment errors are checked.
            CommentDeleteResponse response = (CommentDeleteResponse) result.getData();
            List<CommentDeleteResponse.CommentIdResponseDTO> mergedCommentIds = response != null ? response.getMergedCommentIds() : null;
            StringJoiner joiner = new StringJoiner(",");
            // Per-comment failures are joined as "id : message". For example, failures on ids 5
            // and 9 give "5 : msgA,9 : msgB", which replaces the result's error with status 500.
            if(CollectionUtils.isNotEmpty(mergedCommentIds)) {
               for(CommentDeleteResponse.CommentIdResponseDTO dto : CollectionUtils.emptyIfNull(mergedCommentIds)) {
                  if (dto.getError().isError()) {
                     joiner.add(dto.getId() + " : " + dto.getError().getMessage());
                  }
               }
               // only report a failure when at least one comment could not be deleted
               if (joiner.length() > 0) {
                  result.setError(new ErrorDTO(joiner.toString(), 500));
               }
            }

            break;

      }

      // The result stays null for properties other than comments, which are left to other
      // handlers.
      if (result != null) {
         // An error from the call itself or from any single comment is raised as a
         // RuntimeException carrying its message.
         if (result.isError()) throw new RuntimeException(result.getError().getMessage());
         return ExtensionResultStatusType.HANDLED;
      }

      return ExtensionResultStatusType.NOT_HANDLED;
   }

   @Override
   protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
      // The parent article is looked up first. If that lookup errors or returns no data, its error
      // goes into resultHolder and the method returns NOT_HANDLED without touching comments.
      GroupCompositeIdDTO idDTO = GroupCompositeIdDTO.get(String.valueOf(parentId));
      String groupAlias = idDTO.getGroupAlias();
      String boardAlias = idDTO.getBoardAlias();
      Long articleId = idDTO.getId();
      ResponseWrapper<ArticleDTO> data = groupClientService.findGroupArticle(groupAlias, boardAlias, articleId, null);
      if (!data.isError() && data.getData() != null) {
         // An empty or missing id decides below between creating and updating a comment.
         String recordId = entityForm.getFieldValue("id");
         switch (propertyName) {
            case "comments":
               String content = entityForm.getInputValue("content");
               StringListField tags = (StringListField) entityForm.getFields().get("tags");

               // An empty tag list becomes null rather than an empty array in the request.
               String[] tagsValue = CollectionUtils.isNotEmpty(tags.getInputValues()) ? tags.getInputValues().toArray(new String[0]) : null;
               ResponseWrapper<CommentDTO> result;
               if (StringUtils.isEmpty(recordId)) {
                  CommentCreateRequest request = new CommentCreateRequest()
                          .withBoardAlias(boardAlias)
                          .withContent(content)
                          .withTags(tagsValue)
                          .withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous")));
                  result = groupClientService.createGroupComment(groupAlias, boardAlias, articleId, request);

               } else {
                  CommentUpdateRequest request = new CommentUpdateRequest()
                          .withId(Long.valueOf(recordId))
                          .withBoardAlias(boardAlias)
                          .withContent(content)
                          .withTags(tagsValue)
                          .withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous")));
                  // Attachment changes are sent only on update; the create request carries
                  // content, tags and the anonymous flag only.
                  MultipleUploadField commentAssets = (MultipleUploadField) entityForm.getFields().get("commentAssets");
                  // Uploaded assets and deletions are set separately, and each only when its own
                  // list is non-empty.
                  if(CollectionUtils.isNotEmpty(commentAssets.getFiles())) {
                     request.setUploadedAssets(commentAssets.getAttachAssets());
                  }
                  if(CollectionUtils.isNotEmpty(commentAssets.getDeleteFiles())) {
                     request.setDeleteAssets(commentAssets.getDeleteFiles());
                  }
                  result = groupClientService.updateGroupComment(groupAlias, boardAlias, Long.valueOf(recordId), request);

               }

               // The client's error is copied into the operation result so the form can display
               // it; success sets an empty result.
               if (result.isError()) {
                  resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
               } else {
                  resultHolder.setResult(new EntityOperationResult());
               }
               break;
         }
         // HANDLED is returned for any property name once the article exists, including names the
         // switch ignores.
         return ExtensionResultStatusType.HANDLED;
      }
      resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
      return ExtensionResultStatusType.NOT_HANDLED;
   }
}
