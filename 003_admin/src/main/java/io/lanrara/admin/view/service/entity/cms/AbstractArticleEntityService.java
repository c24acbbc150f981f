/*
 * Shared admin entity service for board articles, where each subclass supplies the board type.
 * Search forms are seeded with the current request's tenant alias and that board type. Create,
 * update and delete forms become requests to the injected CMS board client, and client errors
 * become EntityOperationResult errors. Articles are addressed by composite ids that pack a board
 * alias with an article id: create returns one, update unpacks it from the form's id field, and
 * delete unpacks each selected id. setNameField turns a profile into an HTML list cell showing the
 * name and avatar.
 */
package io.lanrara.admin.view.service.entity.cms;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleDeleteRequest;
import io.lanrara.cms.board.data.ArticleDeleteResponse;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.ArticleUpdateRequest;
import io.lanrara.cms.board.data.CompositeIdDTO;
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
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CmsBoardClientService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractArticleEntityService extends AbstractAdminEntityService<ArticleSearchForm> {

    /**
     * Injected by bean name, so the bean registered as rcmCmsBoardClientService is used even if
     * other CmsBoardClientService beans exist.
     */
    @Resource(name = "rcmCmsBoardClientService")
    protected CmsBoardClientService boardClientService;

    @Override
    public ArticleSearchForm initializeSearchForm() {
        // The tenant comes from the current web request.
        ArticleSearchForm searchForm = new ArticleSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        // The subclass's board type is set on every search form this service creates.
        return searchForm.withBoardType(getBoardType().getType());
    }

    /**
     * Read by search-form setup and createEntity, which call getType on it directly, so
     * implementations must not return null.
     */
    protected abstract BoardType getBoardType();

    @Override
    public EntityCreateForm getEntityCreateForm() {
        EntityCreateForm createForm = super.getEntityCreateForm();
        // The base form may be null; in that case null is returned and no title is set.
        if (createForm != null) {
            createForm.setTitle("게시물 생성");
        }
        return createForm;
    }

    protected GeneralField setNameField(ProfileDTO dto) {
        GeneralField name = new GeneralField()
                .withPropertyName("profileName")
                .withValue(StringUtil.getStringValue(dto.getName()));
        name.setShowListWithHtml(true);
        TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
        // Only the URL's emptiness is checked, so the profile asset itself must be present. With
        // an empty URL, the template's own src attribute stays in place.
        if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
            parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
        }
        parser.setText("name", dto.getName());
        // The raw name becomes the field value, while the rendered template HTML is used only as
        // the display value.
        name.setValue(dto.getName());
        name.setDisplayValue(parser.getOuterHTML());
        return name;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // Anonymous is parsed with BooleanUtils.toBoolean, so "true", "on" or "yes" give true and
        // null gives false. Tags are split on commas, so "news,event" becomes two tags.
        ArticleCreateRequest request = new ArticleCreateRequest()
                .withBoardType(getBoardType().getType())
                .withBoardAlias(entityCreateForm.getInputValue("boardAlias"))
                .withTopic(entityCreateForm.getInputValue("topic"))
                .withNoticeType(entityCreateForm.getInputValue("noticeType"))
                .withTitle(entityCreateForm.getInputValue("title"))
                .withContent(entityCreateForm.getInputValue("content"))
                .withAnonymous(BooleanUtils.toBoolean(entityCreateForm.getInputValue("anonymous")))
                .withTags(StringUtil.splitArray(entityCreateForm.getInputValue("tags"), ","));

        // The board alias is sent both as the call's first argument and inside the request.
        ResponseWrapper<ArticleDTO> response = boardClientService.createArticle(request.getBoardAlias(), request);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            // The composite id is built from the returned alias and article id, so later updates
            // and deletes can recover both.
            String compositeId = CompositeIdDTO.create(response.getData().getBoardAlias(), response.getData().getId());
            result.setId(compositeId);
        }
        return result;
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        ArticleUpdateRequest request = new ArticleUpdateRequest();
        // The form's id field must hold a composite id of the kind createEntity returns.
        CompositeIdDTO idDTO = CompositeIdDTO.get(entityForm.getFieldValue("id"));
        String articleId = idDTO.getId();
        String boardAlias = idDTO.getAlias();
        request.setId(articleId);
        // Approved and active are sent only on update; createEntity sets neither.
        request
                .withBoardAlias(boardAlias)
                .withTopic(entityForm.getInputValue("topic"))
                .withNoticeType(entityForm.getInputValue("noticeType"))
                .withTitle(entityForm.getInputValue("title"))
                .withContent(entityForm.getInputValue("content"))
                .withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous")))
                .withApproved(BooleanUtils.toBoolean(entityForm.getInputValue("approved")))
                .withTags(StringUtil.splitArray(entityForm.getInputValue("tags"), ","))
                .withActive(BooleanUtils.toBoolean(entityForm.getInputValue("active")));
        // The cast requires the form to contain an articleAssets field of type
        // MultipleUploadField.
        MultipleUploadField articleAssets = (MultipleUploadField) entityForm.getFields().get("articleAssets");
        // New uploads are sent as attached assets, and only when files exist; deletions below
        // follow the same rule.
        if(CollectionUtils.isNotEmpty(articleAssets.getFiles())){
            request.setUploadedAssets(articleAssets.getAttachAssets());
        }
        if(CollectionUtils.isNotEmpty(articleAssets.getDeleteFiles())){
            request.setDeleteAssets(articleAssets.getDeleteFiles());
        }
        ResponseWrapper<ArticleDTO> response = boardClientService.updateArticle(boardAlias, articleId, request);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        // Unlike createEntity, this returns the bare article id from the response, not a composite
        // id.
        return new EntityOperationResult()
                .withId(response.getData().getId());
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> compositeIds) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(compositeIds)) {
            // A collection field that is not an EntityList leads to sub-collection record removal.
            // A null field or an EntityList deletes the articles themselves.
            if (collectionField != null && !(collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField,compositeIds);
            } else {
                ArticleDeleteRequest request = new ArticleDeleteRequest();
                for (String compositeId : compositeIds) {
                    CompositeIdDTO idDTO = CompositeIdDTO.get(compositeId);
                    request.addArticleId(idDTO.getAlias(), idDTO.getId(), null);
                }
                // All selected ids go out in one batch request, even when they belong to different
                // boards.
                ResponseWrapper<ArticleDeleteResponse> wrapper = boardClientService.deleteArticles(request);
                // A call-level error is returned at once, and any response-level error is then
                // mapped to a 500 with its message.
                if (wrapper.isError()) {
                    result.setError(wrapper.getError());
                    return result;
                }
                ArticleDeleteResponse response = wrapper.getData();
                if (response.isError()) {
                    result.setError(new ErrorDTO(response.getErrorMessage(), 500));
                }
            }
        }else{
            // A null or empty id list returns a 404 error without calling the client.
            result.setError(new ErrorDTO("삭제할 Article 를 찾을 수 없습니다.",404));
        }
        return result;
    }
}
