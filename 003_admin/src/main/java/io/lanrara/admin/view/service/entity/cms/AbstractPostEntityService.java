/*
 * Turns admin form input for board posts into requests to the CMS board client, and turns the
 * client's replies into operation results. Subclasses supply the board type, which seeds the
 * search form and every create request. Create and update read named inputs from the form and send
 * them. On success they return an id built by CompositeIdDTO.create from the saved post's board
 * alias and post id. Update and delete read that same composite id back into its alias and id
 * parts, and any error in a client reply is copied into the result instead of an id.
 */
package io.lanrara.admin.view.service.entity.cms;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.board.data.CompositeIdDTO;
import io.lanrara.cms.board.data.PostCreateRequest;
import io.lanrara.cms.board.data.PostDTO;
import io.lanrara.cms.board.data.PostDeleteRequest;
import io.lanrara.cms.board.data.PostDeleteResponse;
import io.lanrara.cms.board.data.PostSearchForm;
import io.lanrara.cms.board.data.PostUpdateRequest;
import io.lanrara.cms.board.data.ProfileDTO;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CmsBoardClientService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractPostEntityService extends AbstractAdminEntityService<PostSearchForm> {

    /**
     * Board client used for the create, update and delete calls here; the community subclass also
     * uses it for searches and board lookups.
     */
    @Resource(name = "rcmCmsBoardClientService")
    protected CmsBoardClientService boardClientService;

    /**
     * Each new search form is preset to the subclass's board type.
     */
    @Override
    public PostSearchForm initializeSearchForm() {
        return new PostSearchForm()
                .withBoardType(getBoardType())
                ;
    }

    /**
     * Board type of the posts this service manages; its type value is also sent as the board type
     * of every new post.
     */
    protected abstract BoardType getBoardType();


    /**
     * Keeps the base create form and only replaces its title; a null form from the base is
     * returned unchanged.
     */
    @Override
    public EntityCreateForm getEntityCreateForm() {
        EntityCreateForm createForm = super.getEntityCreateForm();
        if(createForm != null) {
            createForm.setTitle("게시물 생성");
        }
        return createForm;
    }


    /**
     * Builds the profile name cell for list rows. The raw name is the field value, and the display
     * value is the outer HTML of the list_username template with the name as text. The profile
     * asset URL becomes the image src only when it is non-empty. The profile and its profile asset
     * must both be non-null.
     */
    protected GeneralField setNameField(ProfileDTO dto) {
        GeneralField name = new GeneralField()
                .withPropertyName("profileName")
                .withValue(StringUtil.getStringValue(dto.getName()));

        // Marks the field so the list shows its display value as HTML, matching the template
        // markup set below.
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

    /**
     * Reads each create input by property name. Tags are split on commas, so "news,event" becomes
     * two tags. Anonymous is true only for strings BooleanUtils treats as true, such as "true",
     * "yes" or "on"; a missing value gives false.
     */
    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {

        PostCreateRequest request = new PostCreateRequest()
                .withBoardType(getBoardType().getType())
                .withBoardAlias(entityCreateForm.getInputValue("boardAlias"))
                .withTopic(entityCreateForm.getInputValue("topic"))
                .withNoticeType(entityCreateForm.getInputValue("noticeType"))
                .withTitle(entityCreateForm.getInputValue("title"))
                .withContent(entityCreateForm.getInputValue("content"))
                .withAnonymous(BooleanUtils.toBoolean(entityCreateForm.getInputValue("anonymous")))
                .withTags(StringUtil.splitArray(entityCreateForm.getInputValue("tags"), ","))
                ;

        ResponseWrapper<PostDTO> response = boardClientService.createPost(request.getBoardAlias(), request);
        EntityOperationResult result = new EntityOperationResult();
        if(response.isError()) {
            result.setError(response.getError());
        } else {
            // The result id joins the saved post's board alias and post id, which updateEntity and
            // removeEntity later split back with CompositeIdDTO.get.
            String compositeId = CompositeIdDTO.create(response.getData().getBoardAlias(), response.getData().getId());
            result.setId(compositeId);
        }

        return result;
    }

    /**
     * Takes the post id and board alias from the composite id field, not from a form input, so the
     * update is always sent to the post's existing board.
     */
    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        PostUpdateRequest request = new PostUpdateRequest();
        CompositeIdDTO idDTO = CompositeIdDTO.get(entityForm.getFieldValue("id"));

        String postId = idDTO.getId();
        String boardAlias = idDTO.getAlias();
        request.setId(postId);

        request.withBoardAlias(boardAlias)
                .withTopic(entityForm.getInputValue("topic"))
                .withNoticeType(entityForm.getInputValue("noticeType"))
                .withTitle(entityForm.getInputValue("title"))
                .withContent(entityForm.getInputValue("content"))
                .withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous")))
                .withTags(StringUtil.splitArray(entityForm.getInputValue("tags"), ","))
                ;

        // The form must contain a postAssets upload field. New uploads and removals are set on the
        // request only when present, so an edit with no file changes sends neither list.
        MultipleUploadField postAssets = (MultipleUploadField) entityForm.getFields().get("postAssets");
        if(CollectionUtils.isNotEmpty(postAssets.getFiles())) {
            request.setUploadedAssets(postAssets.getAttachAssets());
        }
        if(CollectionUtils.isNotEmpty(postAssets.getDeleteFiles())) {
            request.setDeleteAssets(postAssets.getDeleteFiles());
        }

        ResponseWrapper<PostDTO> response = boardClientService.updatePost(boardAlias, postId, request);
        if(response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }

        return new EntityOperationResult().withId(CompositeIdDTO.create(response.getData().getBoardAlias(), response.getData().getId()));
    }

    /**
     * Deletes from the main list in one batch request when the collection is null or an
     * EntityList; any other collection is handed to removeSubCollectionRecords with the same ids.
     */
    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> compositeIds) {
        EntityOperationResult result = new EntityOperationResult();
        if(CollectionUtils.isNotEmpty(compositeIds)) {
            if(collectionField == null || collectionField instanceof EntityList) {
                PostDeleteRequest request = new PostDeleteRequest();
                for(String compositeId : compositeIds) {
                    CompositeIdDTO idDTO = CompositeIdDTO.get(compositeId);
                    // Every selected post goes into the same request, with null as the third
                    // argument for each.
                    request.addPostId(idDTO.getAlias(), idDTO.getId(), null);
                }
                ResponseWrapper<PostDeleteResponse> wrapper = boardClientService.deletePosts(request);

                // Errors are checked at two levels. A failed client call copies its error. A call
                // that succeeds but reports a failed delete becomes an error with the reply's
                // message and code 500. The reply data is dereferenced only after the wrapper
                // reports no error.
                PostDeleteResponse response = wrapper.getData();
                if(wrapper.isError()) {
                    result.setError(wrapper.getError());
                } else if(response.isError()) {
                    result.setError(new ErrorDTO(response.getErrorMessage(), 500));
                }
            } else {
                result = removeSubCollectionRecords(collectionField, compositeIds);
            }
        } else {
            // A null or empty id list gives a not-found error with code 404, and no client call is
            // made.
            result.setError(new ErrorDTO("삭제할 Post 를 찾을 수 없습니다.", 404));
        }
        return result;
    }

}
