/*
 * Backs the admin comment list and detail screens by fetching comments through the board client
 * service and mapping them into generic list records and form fields. collectEntityListData runs
 * one search, then looks up the board and the article of each comment to fill display columns.
 * Each record id packs board alias, article id and comment id into one composite id.
 * getViewEntityForm unpacks that same id to fetch a single comment and fill a form built from
 * CommentPresentation metadata, so the id format written by the list must match what the view
 * splits apart.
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
import io.lanrara.cms.board.data.CompositeIdDTO;
import io.lanrara.cms.board.data.ProfileDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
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
import io.lanrara.common.util.HtmlUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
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
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.StopWatch;

/**
 * Typed on CommentSearchForm, so the search form held by the entity list is cast to that type in
 * collectEntityListData.
 */
public class AbstractCommentEntityService extends AbstractAdminEntityService<CommentSearchForm> {
    /**
     * Returned by getMetadataEntityClass, while the form fields themselves are analysed from
     * CommentPresentation in overrideEntityMetadata.
     */
    public static final Class ENTITY_CLASS = CommentDTO.class;

    /**
     * Injected by bean name, so a bean registered as rcmCmsBoardClientService must exist; every
     * lookup in this class goes through it.
     */
    @Resource(name = "rcmCmsBoardClientService")
    protected CmsBoardClientService boardClientService;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public CommentSearchForm initializeSearchForm() {
        return new CommentSearchForm();
    }

    @Override
    public SectionType getSectionType() {
        return null;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times two phases, the remote search and the record building, and prints both through
        // StopWatchUtil at the end.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        CommentSearchForm searchForm = (CommentSearchForm) entityList.getSearchForm();
        ResponseListWrapper<CommentDTO, CommentSearchForm> data = boardClientService.searchComments(searchForm);
        // A failed search yields a list that carries only the error message, with no records and
        // no total count.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        // Takes the search form that came back with the results into the list, together with the
        // total count from the same response.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (CommentDTO dto : data.getList()) {
                // composite id: alias part is "boardAlias$articleId", id part is the comment id
                String compositeId = CompositeIdDTO.create(dto.getBoardAlias() + "$" + dto.getArticleId(), dto.getId());
                // Example: comment c9 on article a1 of board free gets the alias part "free$a1"
                // and the id part c9; getViewEntityForm later splits "free$a1" on "$" to recover
                // the board and the article.
                CollectionRecord record = new CollectionRecord()
                        .addIdField(compositeId)
                        .addField(setNameField(dto.getProfile()))
                        .addField("content", HtmlUtil.removeTag(dto.getContent()))
                        .addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                // Board and article are fetched once per comment, so a page of n comments makes 2n
                // further calls. A failed lookup keeps the record but shows an empty value and a
                // fixed notice text.
                ResponseWrapper<BoardDTO> boardResponse = boardClientService.findBoard((dto.getBoardAlias()));
                GeneralField boardAlias = (GeneralField) new GeneralField()
                        .withPropertyName("boardAlias")
                        .withName("Board_Name");
                if (!boardResponse.isError()) {
                    boardAlias
                            .withValue(boardResponse.getData().getBoardAlias())
                            .withDisplayValue(boardResponse.getData().getName());
                } else {
                    boardAlias
                            .withValue("")
                            .withDisplayValue("관리자에게 문의 주세요.");
                }
                record.addField(boardAlias);

                ResponseWrapper<ArticleDTO> response = boardClientService.findArticle(dto.getBoardAlias(), dto.getArticleId(), null);
                GeneralField articleTitle = (GeneralField) new GeneralField().withPropertyName("articleTitle").withName("Article_Title");
                if (!response.isError()) {
                    // The list stores the bare article id here, whereas the detail form stores a
                    // composite id of board alias and article id.
                    articleTitle
                            .withValue(response.getData().getId())
                            .withDisplayValue(response.getData().getTitle());
                } else {
                    articleTitle
                            .withValue("")
                            .withDisplayValue("관리자에게 문의 주세요.");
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
        // A null id skips all lookups and returns the error form at the end of the method.
        if (compositeId != null) {
            CompositeIdDTO idDTO = CompositeIdDTO.get(String.valueOf(compositeId));
            // Expects the alias part to contain a "$": index 0 is the board alias and index 1 is
            // the article id.
            String boardAlias = StringUtils.split(idDTO.getAlias(), "$")[0];
            String articleId = StringUtils.split(idDTO.getAlias(), "$")[1];
            String commentId = idDTO.getId();

            ResponseWrapper<CommentDTO> response = boardClientService.findComment(boardAlias, articleId, commentId, null);
            // A failed comment lookup returns a form that carries only the error message.
            if (response.isError()) return new EntityForm().withError(response.getError().getMessage());
            CommentDTO dto = response.getData();

            // Fields are filled by name on a fresh form, and each cast below expects the field
            // under that name to be of the cast type.
            EntityForm entityForm = getFreshEntityForm();
            // With no profile, both the profile name and the asset URL are set to null.
            entityForm.setFieldValue("profileName", dto.getProfile() != null ? dto.getProfile().getName() : null);
            entityForm.setFieldValue("profileAssetUrl", dto.getProfile() != null && dto.getProfile().getProfileAsset() != null ? dto.getProfile().getProfileAsset().getAssetUrl() : null);
            entityForm.setFieldValue("content", dto.getContent());
            entityForm.setStringArrayFieldValue("tags", dto.getTags());
            entityForm.setFieldValue("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
            entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.getTimeAgo(dto.getUpdatedAt(), null, "yyyy-MM-dd HH:mm:ss"));

            ResponseWrapper<ArticleDTO> articleResponse = boardClientService.findArticle((dto.getBoardAlias()), dto.getArticleId(), null);
            ReferencedField articleTitle = (ReferencedField) entityForm.getFields().get("articleTitle");
            if (!articleResponse.isError()){
                // Unlike the list, the value is a composite id built from the article's own board
                // alias and id.
                articleTitle.setValue(CompositeIdDTO.create(articleResponse.getData().getBoardAlias(), articleResponse.getData().getId()));
                articleTitle.setDisplayValue(articleResponse.getData().getTitle());
            } else {
                articleTitle.setValue("");
                articleTitle.setDisplayValue("게시글을 찾을 수 없습니다. 관리자에게 문의하세요.");
            }

            // The image field gets its asset only when a profile exists; the asset itself may
            // still be null.
            if (dto.getProfile() != null) {
                AttachAsset profileAsset = dto.getProfile().getProfileAsset();
                ImageField assetUrl = (ImageField) entityForm.getFields().get("profileAssetUrl");
                assetUrl.setAttachAsset(profileAsset);
            }

            // Collects the upload file of every comment asset; when the comment has no assets, the
            // field is left as it was.
            MultipleUploadField articleAssets = (MultipleUploadField) entityForm.getFields().get("commentAssets");
            if (CollectionUtils.isNotEmpty(dto.getCommentAssets())) {
                List<AttachAsset> attachAssets = dto.getCommentAssets();
                List<UploadFile> files = attachAssets.stream().map(attachAsset -> attachAsset.getUploadFile()).collect(Collectors.toList());
                articleAssets.setUploadedFiles(files);
            }

            ResponseWrapper<BoardDTO> boardResponse = boardClientService.findBoard(boardAlias);
            ReferencedField boardAliasField = (ReferencedField) entityForm.getFields().get("boardAlias");
            if (!boardResponse.isError()){
                BoardDTO boardDTO = boardResponse.getData();
                boardAliasField.setValue(boardDTO.getBoardAlias());
                boardAliasField.setDisplayValue(boardDTO.getName());

                // When the board does not use anonymous posting, the anonymous flag is hidden from
                // the form.
                if(!boardDTO.getUseAnonymous()) {
                    BooleanField anonymousField = (BooleanField) entityForm.getFields().get("anonymous");
                    anonymousField.setHidden(true);
                }
            } else {
                boardAliasField.setValue("");
                boardAliasField.setDisplayValue("커뮤니티를 찾을 수 없습니다. 관리자에게 문의하세요.");
            }

            // Both feedback counts fall back to "0" when the comment has no feedback summary.
            entityForm.setFieldValue("helpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getHelpfulCount()) : "0");
            entityForm.setFieldValue("unHelpfulCount", dto.getFeedbackSummary() != null ? String.valueOf(dto.getFeedbackSummary().getUnHelpfulCount()) : "0");

            // Ties the child comment collection to this comment's id with a page size of 10, then
            // stores it back under the same key.
            CollectionField childComments = (CollectionField) entityForm.getFields().get("childComments");
            childComments.setParentId(dto.getId());
            childComments.setSearchForm(new CommentSearchForm().withPageSize(10));
            entityForm.getFields().put("childComments", childComments);
            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }


    /**
     * Builds the profileName list cell. With no profile the value is empty; otherwise the display
     * value is HTML rendered from the list_username template and shown as HTML.
     */
    private GeneralField setNameField(ProfileDTO dto) {
        if (dto == null) {
            return new GeneralField().withPropertyName("profileName").withValue("");
        }
        GeneralField name = (GeneralField) new GeneralField()
                .withPropertyName("profileName")
                .withValue(StringUtil.getStringValue(dto.getName()));
        name.setShowListWithHtml(true);

        TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
        // The image src is set only when the profile has an asset with a non-empty URL.
        if (dto.getProfileAsset() != null && StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
            parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
        }
        parser.setText("name", dto.getName());
        // Replaces the value set through getStringValue above with the raw profile name.
        name.setValue(dto.getName());
        name.setDisplayValue(parser.getOuterHTML());
        return name;
    }

    private BoardDTO getBoardDTO(String boardAlias) {
        ResponseWrapper<BoardDTO> response = boardClientService.findBoard(boardAlias);
        return response.getData();
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        // Form and view fields come from CommentPresentation rather than from CommentDTO.
        return EntityMetadataAnalyzer.analyze(CommentPresentation.class);
    }
}
