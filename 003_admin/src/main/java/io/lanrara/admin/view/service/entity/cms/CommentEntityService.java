/*
 * Lets admins list, view and edit CMS comments, using the board client service for every remote
 * read and write. The list step encodes each comment's board alias, article id and commentId
 * attribute into one composite id string. The view and update steps parse that id back with
 * CompositeIdDTO.get to find the same comment. The view form is filled by looking up named fields
 * and casting them to concrete field types, so the form metadata must define those names with
 * those types. For each listed comment, the list adds a board lookup and an article lookup.
 */
package io.lanrara.admin.view.service.entity.cms;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.data.CommentPresentation;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.CommentDTO;
import io.lanrara.cms.board.data.CommentSearchForm;
import io.lanrara.cms.board.data.CommentUpdateRequest;
import io.lanrara.cms.board.data.CompositeIdDTO;
import io.lanrara.cms.board.data.ProfileDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.HtmlUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.MapUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CmsBoardClientService;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class CommentEntityService extends AbstractAdminEntityService<CommentSearchForm> {
    /**
     * Remote client injected by bean name; all comment, board and article data comes from its
     * ResponseWrapper results, which are checked with isError before their data is used.
     */
    @Resource(name = "rcmCmsBoardClientService")
    protected CmsBoardClientService boardClientService;

    /**
     * Raw class constant returned as the metadata entity class; form layout comes from
     * overrideEntityMetadata instead.
     */
    public static final Class ENTITY_CLASS = CommentDTO.class;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public CommentSearchForm initializeSearchForm() {
        // The tenant alias is read from the current web request context, so this must run while a
        // request is in scope.
        return new CommentSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.COMMENT;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Timing is split into a fetch phase and a record-building phase; on a fetch error the
        // method returns before either phase is stopped or printed.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        CommentSearchForm searchForm = (CommentSearchForm)entityList.getSearchForm();
        ResponseListWrapper<CommentDTO, CommentSearchForm> data = boardClientService.searchComments(searchForm, true);
        if(data.isError()){
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        // The search form returned by the server replaces the caller's, so the paging and filter
        // values shown come from the server's response.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if(CollectionUtils.isNotEmpty(data.getList())){
            for (CommentDTO dto : data.getList()) {
                // The composite id packs board alias, article id and an attribute map holding
                // commentId; getViewEntityForm and updateEntity unpack exactly these three parts,
                // so all three places must use the same key name.
                String compositeId = CompositeIdDTO.create(dto.getBoardAlias(), dto.getArticleId(), MapUtil.asMap(MapUtil.entry("commentId", dto.getId())));
                CollectionRecord record = new CollectionRecord()
                        .addIdField(compositeId)
                        .addField(setNameField(dto.getProfile()))
                        .addField("content", HtmlUtil.removeTag(dto.getContent()))
                        .addField("active", dto.isActive() ? "전시" : "비전시")
                        .addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                // Board and article are fetched once per row, so a page of 20 comments makes 40
                // extra remote calls; a failed lookup keeps the row but gives that field an empty
                // value and a fallback label.
                ResponseWrapper<BoardDTO> boardResponse = boardClientService.findBoard(dto.getBoardAlias());
                GeneralField boardAlias = new GeneralField().withPropertyName("boardAlias").withName("Board_Name");
                if(!boardResponse.isError()){
                    boardAlias.withValue(boardResponse.getData().getBoardAlias()).withDisplayValue(boardResponse.getData().getName());
                }else{
                    boardAlias.withValue("").withDisplayValue("관리자에게 문의 주세요.");
                }
                record.addField(boardAlias);
                ResponseWrapper<ArticleDTO> response = boardClientService.findArticle(dto.getBoardAlias(), dto.getArticleId(), null);
                GeneralField articleTitle = new GeneralField().withPropertyName("articleTitle").withName("Article_Title");
                if(!response.isError()){
                    // Here the field value is the raw article id, unlike the view form, where it
                    // is a composite of board alias and article id.
                    articleTitle.withValue(response.getData().getId()).withDisplayValue(response.getData().getTitle());
                }else{
                    articleTitle.withValue("").withDisplayValue("관리자에게 문의 주세요.");
                }
                record.addField(articleTitle);
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    public EntityForm getViewEntityForm(Object compositeId) {
        if(compositeId != null){
            CompositeIdDTO idDTO = CompositeIdDTO.get(String.valueOf(compositeId));
            String boardAlias = idDTO.getAlias();
            String articleId = idDTO.getId();
            // Cast to String; the attribute must have been stored as a string when the id was
            // created.
            String commentId = (String)idDTO.getAttributes().get("commentId");
            ResponseWrapper<CommentDTO> response = boardClientService.findComment(boardAlias, articleId, commentId, null, true);
            // On failure only the error message is returned, with no fields.
            if(response.isError()){
                return new EntityForm().withError(response.getError().getMessage());
            }
            CommentDTO dto = response.getData();
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValue("profileName", dto.getProfile() != null ? dto.getProfile().getName() : null);
            // Null-safe chain: a missing profile or a missing profile asset both give a null image
            // URL.
            entityForm.setFieldValue("profileAssetUrl", dto.getProfile() != null && dto.getProfile().getProfileAsset() != null ? dto.getProfile().getProfileAsset().getAssetUrl() : null);
            entityForm.setFieldValue("content", dto.getContent());
            entityForm.setStringArrayFieldValue("tags", dto.getTags());
            entityForm.setFieldValue("active", String.valueOf(dto.isActive()));
            entityForm.setFieldValue("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
            entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.getTimeAgo(dto.getUpdatedAt(), null, "yyyy-MM-dd HH:mm:ss"));

            ResponseWrapper<ArticleDTO> articleResponse = boardClientService.findArticle(dto.getBoardAlias(), dto.getArticleId(), null);
            // The link value is a composite id of board alias and article id, without the
            // commentId attribute, so it points at the article rather than at a comment.
            ReferencedField articleTitle = (ReferencedField) entityForm.getFields().get("articleTitle");
            if(!articleResponse.isError()){
                articleTitle.setValue(CompositeIdDTO.create(articleResponse.getData().getBoardAlias(),articleResponse.getData().getId()));
                articleTitle.setDisplayValue(articleResponse.getData().getTitle());
            }else{
                articleTitle.setValue("");
                articleTitle.setDisplayValue("게시글을 찾을 수 없습니다. 관리자에게 문의하세요.");
            }

            // The image asset is attached only when a profile exists; otherwise the image field
            // keeps only the null URL set above.
            if(dto.getProfile() != null){
                AttachAsset profileAsset = dto.getProfile().getProfileAsset();
                ImageField assetUrl = (ImageField) entityForm.getFields().get("profileAssetUrl");
                assetUrl.setAttachAsset(profileAsset);
            }

            //assets
            MultipleUploadField articleAssets = (MultipleUploadField) entityForm.getFields().get("commentAssets");
            if(CollectionUtils.isNotEmpty(dto.getCommentAssets())){
                List<AttachAsset> attachAssets = dto.getCommentAssets();
                List<UploadFile> files = attachAssets.stream().map(attachAsset -> attachAsset.getUploadFile()).collect(Collectors.toList());
                articleAssets.setUploadedFiles(files);
            }

            // The board is looked up with the alias taken from the id string, not from the
            // returned comment.
            ResponseWrapper<BoardDTO> boardResponse = boardClientService.findBoard(boardAlias);
            ReferencedField boardAliasField = (ReferencedField) entityForm.getFields().get("boardAlias");
            if(!boardResponse.isError()){
                BoardDTO boardDTO = boardResponse.getData();
                boardAliasField.setValue(boardDTO.getBoardAlias());
                boardAliasField.setDisplayValue(boardDTO.getName());
                // If the board does not allow anonymous comments, the anonymous checkbox is
                // hidden.
                if(!boardDTO.getUseAnonymous()){
                    BooleanField anonymousField = (BooleanField)entityForm.getFields().get("anonymous");
                    anonymousField.setHidden(true);
                }
            }else{
                boardAliasField.setValue("");
                boardAliasField.setDisplayValue("커뮤니티를 찾을 수 없습니다. 관리자에게 문의하세요.");
            }

            // A top-level comment shows placeholder text instead of a parent id; the feedback
            // counts default to "0" when there is no summary.
            entityForm.setFieldValue("parentCommentId", dto.getParentCommentId() != null ? dto.getParentCommentId() : "상위 댓글이 없습니다.");
            entityForm.setFieldValue("helpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getHelpfulCount()) : "0");
            entityForm.setFieldValue("unHelpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getUnHelpfulCount()) : "0");
            CollectionField childComments = (CollectionField) entityForm.getFields().get("childComments");
            // The child list gets this comment's composite id as its parent id, plus its own
            // search form (page size 10) scoped to the same board and article.
            childComments.setParentId(String.valueOf(compositeId));

            CommentSearchForm childSearchForm = new CommentSearchForm().withPageSize(10).withBoardAlias(dto.getBoardAlias()).withArticleId(dto.getArticleId());
            childComments.setSearchForm(childSearchForm);
            // The same field object is put back under its own key, so the map entry is unchanged.
            entityForm.getFields().put("childComments", childComments);

            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        CommentUpdateRequest request = new CommentUpdateRequest();
        // The "id" field must hold the composite id produced by the list; alias, article id and
        // commentId are unpacked the same way as in the view.
        CompositeIdDTO idDTO = CompositeIdDTO.get(entityForm.getFieldValue("id"));
        String boardAlias = idDTO.getAlias();
        String articleId = idDTO.getId();
        String commentId = (String)idDTO.getAttributes().get("commentId");

        // BooleanUtils.toBoolean treats "true", "on", "yes" and similar as true, and null or
        // anything else as false, so an unchecked box that sends nothing clears the flag; tags are
        // split on commas.
        request.withId(commentId)
                .withBoardAlias(boardAlias)
                .withArticleId(articleId)
                .withContent(entityForm.getInputValue("content"))
                .withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous")))
                .withHidden(BooleanUtils.toBoolean(entityForm.getInputValue("hidden")))
                .withTags(StringUtil.splitArray(entityForm.getInputValue("tags"), ","))
                .withActive(BooleanUtils.toBoolean(entityForm.getInputValue("active")));

        MultipleUploadField articleAssets = (MultipleUploadField) entityForm.getFields().get("commentAssets");
        // New uploads and deletions are set independently, so one request can both add and remove
        // assets; when a list is empty, the matching request property is left unset.
        if(CollectionUtils.isNotEmpty(articleAssets.getFiles())){
            request.setUploadedAssets(articleAssets.getAttachAssets());
        }
        if(CollectionUtils.isNotEmpty(articleAssets.getDeleteFiles())){
            request.setDeleteAssets(articleAssets.getDeleteFiles());
        }
        ResponseWrapper<CommentDTO> response = boardClientService.updateComment(boardAlias, articleId, commentId, request);
        if(response.isError()){
            return new EntityOperationResult().withError(response.getError());
        }
        // On success the result carries the id returned by the server, not the composite id.
        return new EntityOperationResult().withId(response.getData().getId());
    }

    /**
     * Builds the list cell for the author: a null profile gives an empty, non-HTML field;
     * otherwise the display value is HTML rendered from the username template.
     */
    private GeneralField setNameField(ProfileDTO dto) {
        if(dto == null){
            return new GeneralField().withPropertyName("profileName").withValue("");
        }
        GeneralField name = new GeneralField().withPropertyName("profileName").withValue(StringUtil.getStringValue(dto.getName()));
        name.setShowListWithHtml(true);
        TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
        // The avatar src is set only for a non-empty URL, so the template's own src is kept
        // otherwise.
        if(dto.getProfileAsset() != null && StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())){
            parser.setAttribute("profile","src", dto.getProfileAsset().getAssetUrl());
        }
        parser.setText("name", dto.getName());
        // Replaces the value set at construction with the raw name, so the value may be null even
        // though getStringValue was used earlier.
        name.setValue(dto.getName());
        name.setDisplayValue(parser.getOuterHTML());
        return name;
    }
    private BoardDTO getBoardDTO(String boardAlias){
        // Returns the response data without checking isError.
        ResponseWrapper<BoardDTO> response = boardClientService.findBoard(boardAlias);
        return response.getData();
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        // Form and list metadata are analysed from the presentation class, whose field names and
        // types the casts in getViewEntityForm and updateEntity depend on.
        return EntityMetadataAnalyzer.analyze(CommentPresentation.class);
    }
}
