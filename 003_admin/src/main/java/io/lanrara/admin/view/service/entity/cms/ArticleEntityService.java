/*
 * Builds the admin screens for articles on boards of type BOARD: a searchable list, a step-by-step
 * create form and a detail view, each backed by remote calls through boardClientService. An
 * article is addressed by a composite id that holds both its board alias and its article id. The
 * list creates that id and the detail view splits it back into its two parts. Each screen also
 * looks up the article's board, because the board's settings decide which topics are offered and
 * whether the anonymous and approval switches appear. Form layout comes from ArticlePresentation
 * metadata rather than from the DTO.
 */
package io.lanrara.admin.view.service.entity.cms;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.data.ArticlePresentation;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.CommentSearchForm;
import io.lanrara.cms.board.data.CompositeIdDTO;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class ArticleEntityService extends AbstractArticleEntityService {

    @Override
    public SectionType getSectionType() {
        return SectionType.ARTICLE;
    }

    /**
     * Returned by getMetadataEntityClass as the entity type of this section; the form metadata
     * itself is built from ArticlePresentation instead.
     */
    public static final Class ENTITY_CLASS = ArticleDTO.class;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    protected BoardType getBoardType() {
        return BoardType.BOARD;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Two timed phases, the remote search and the record building, are printed together at the
        // end; the early error return skips the printing.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        ArticleSearchForm searchForm = (ArticleSearchForm) entityList.getSearchForm();
        // The search form from the list is sent as is, and the one echoed back in the response
        // replaces it below, so the screen shows the search state the remote side returns.
        ResponseListWrapper<ArticleDTO, ArticleSearchForm> data = boardClientService.searchArticles(searchForm);
        // A failed search returns the list carrying only the error message, with no records and no
        // total count set.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        // A null or empty result list leaves a list with only the search form and total count set.
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (ArticleDTO article : data.getList()) {
                // The id column joins board alias and article id through CompositeIdDTO, so
                // getViewEntityForm can split the id back and find the board as well as the
                // article.
                String compositeId = CompositeIdDTO.create(article.getBoardAlias(), article.getId());
                // The author name is added only when the article has a profile, otherwise null is
                // passed to addField; the active flag is shown as a label and the creation time
                // goes through LocalDateTimeUtil.getTimeAgo with a full date-time pattern.
                CollectionRecord record = new CollectionRecord()
                        .addIdField(compositeId)
                        .addFields(article, "topic","title", "viewCount")
                        .addField(article.getProfile() != null ? setNameField(article.getProfile()) : null)
                        .addField("active", article.isActive() ? "전시" : "비전시")
                        .addField("noticeType", article.getNoticeType().getDescription())
                        .addField("createdAt", LocalDateTimeUtil.getTimeAgo(article.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                // The board is fetched again for every article, so a page of N articles makes N
                // board lookups on top of the search.
                BoardDTO board = getBoardDTO(article.getBoardAlias());
                GeneralField boardAlias = new GeneralField()
                        .withPropertyName("boardAlias")
                        .withName("Board_Name");
                // When the board lookup gives no data, the column gets an empty value and a
                // contact-the-administrator message rather than failing the whole list.
                if (board!= null) {
                    boardAlias.withValue(board.getBoardAlias()).withDisplayValue(board.getName());
                } else {
                    boardAlias.withValue("").withDisplayValue("관리자에게 문의 주세요.");
                }

                record.addField(boardAlias);
                entityList.addRecord(record);
            }
        }

        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;

    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Board-specific adjustments run only when the base validation of this step found no
        // error.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);

        if (!error.isError()) {
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            // Only the first boardAlias field with a non-empty input is handled; the loop stops
            // after it whether the lookup succeeded or failed.
            for (String propertyName : fieldNames) {
                if (propertyName.equals("boardAlias") && StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                    ResponseWrapper<BoardDTO> response = boardClientService.findBoard(entityForm.getInputValue("boardAlias"));
                    if (response.isError()) {
                        // A failed board lookup is reported as a validation error on boardAlias,
                        // and the topic and anonymous fields are then left untouched.
                        error.error("boardAlias", response.getError().getMessage());
                        break;
                    }
                    BoardDTO board = response.getData();
                    // The topic combo gets the chosen board's topics as options, each used as both
                    // key and label; a board without topics hides the field instead.
                    ComboField topicField = (ComboField) entityForm.getFields().get("topic");
                    if (ArrayUtils.isNotEmpty(board.getTopics())) {
                        for (String topic : board.getTopics()) {
                            topicField.addOption(topic, topic);
                        }
                    } else {
                        topicField.setHidden(true);
                    }
                    BooleanField anonymousField = (BooleanField) entityForm.getFields().get("anonymous");
                    // Boards that do not allow anonymous posts hide the anonymous switch;
                    // otherwise it keeps its current visibility.
                    if (!board.getUseAnonymous()) {
                        anonymousField.setHidden(true);
                    }
                    break;
                }
            }
        }

        return error;
    }

    @Override
    public EntityForm getViewEntityForm(Object id) {
        // A null id skips all lookups and falls through to the error form at the end of the
        // method.
        if (id != null) {
            // The id is the composite string built in collectEntityListData; its alias part
            // selects the board and its id part the article.
            CompositeIdDTO idDTO = CompositeIdDTO.get(String.valueOf(id));
            String boardAlias = idDTO.getAlias();
            String articleId = idDTO.getId();
            BoardDTO board = getBoardDTO(boardAlias);
            // The board is loaded before the article because its name, topics and switches shape
            // the form; no board data ends in an error form.
            if (board == null) {
                return new EntityForm().withError("관리자에게 문의 주세요.");
            }
            ResponseWrapper<ArticleDTO> response = boardClientService.findArticle(boardAlias, articleId, null);
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            ArticleDTO article = response.getData();
            EntityForm entityForm = getFreshEntityForm();

            // Plain fields are copied from the article by name; dates, flags and counts are turned
            // into strings one by one below.
            entityForm.setFieldValues(article, "title", "boardType", "content", "noticeType", "topic", "viewCount");
            entityForm.setStringArrayFieldValue("tags", article.getTags());
            entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(article.getCreatedAt()));
            entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(article.getUpdatedAt()));
            entityForm.setFieldValue("active", String.valueOf(article.isActive()));

            // profile 의 값을 profile로 시작하는 값들은 set 해주기
            if (article.getProfile() != null) {
                entityForm.setFieldValue("profileName", article.getProfile().getName());
                entityForm.setFieldValue("profileDescription", article.getProfile().getDescription());
                entityForm.setFieldValue("profileLongDescription", article.getProfile().getLongDescription());
            }

            // Without a feedback summary both counters show 0 rather than being left empty.
            entityForm.setFieldValue("helpfulCount", article.getFeedbackSummary() != null ?  String.valueOf(article.getFeedbackSummary().getHelpfulCount()) : "0");
            entityForm.setFieldValue("unHelpfulCount", article.getFeedbackSummary() != null ?  String.valueOf(article.getFeedbackSummary().getUnHelpfulCount()) : "0");

            entityForm.setFieldValue("anonymous", String.valueOf(article.isAnonymous()));
            entityForm.setFieldValue("approved", String.valueOf(article.isApproved()));
            entityForm.setFieldValue("active", String.valueOf(article.isActive()));

            entityForm.setFieldValue("boardName", board.getName());

            // The boardAlias reference keeps the alias as its value and shows the board name, the
            // same pairing the list column uses.
            ReferencedField boardAliasField = (ReferencedField) entityForm.getFields().get("boardAlias");
            boardAliasField.setValue(boardAlias);
            boardAliasField.setDisplayValue(board.getName());

            // The profile image is attached only when the article has a profile; otherwise the
            // image field stays as the fresh form built it.
            if (article.getProfile() != null) {
                AttachAsset profileAsset = article.getProfile().getProfileAsset();
                ImageField assetUrl = (ImageField) entityForm.getFields().get("profileAssetUrl");
                assetUrl.setAttachAsset(profileAsset);
            }

            // Topic options and the visibility of the anonymous and approval switches follow the
            // board's settings, as in validateStepForm, but the approval switch is adjusted only
            // here.
            ComboField topicField = (ComboField) entityForm.getFields().get("topic");
            String[] topics = board.getTopics();
            if (ArrayUtils.isNotEmpty(topics)) {
                for (String topic : topics) {
                    topicField.addOption(topic, topic);
                }
            } else {
                topicField.setHidden(true);
            }

            BooleanField anonymousField = (BooleanField) entityForm.getFields().get("anonymous");
            if (!board.useAnonymous()) {
                anonymousField.setHidden(true);
            }

            BooleanField approvedField = (BooleanField) entityForm.getFields().get("approved");
            if (!board.useApproval()) {
                approvedField.setHidden(true);
            }

            MultipleUploadField articleAssets = (MultipleUploadField) entityForm.getFields().get("articleAssets");
            // Attachments are reduced to their upload files for the multi-upload field; with no
            // attachments the field is left as created.
            if (CollectionUtils.isNotEmpty(article.getArticleAssets())) {
                List<AttachAsset> attachAssets = article.getArticleAssets();
                List<UploadFile> files = attachAssets.stream().map(attachAsset -> attachAsset.getUploadFile()).collect(Collectors.toList());
                articleAssets.setUploadedFiles(files);
            }

            // The comments sub-list is bound to this article: its parent id is the composite id,
            // and its search form asks for 10 comments per page filtered by board alias and
            // article id.
            CollectionField comments = (CollectionField) entityForm.getFields().get("comments");
            comments.setParentId(String.valueOf(id));
            comments.setSearchForm( ((CommentSearchForm) new CommentSearchForm().withPageSize(10))
                    .withBoardAlias(article.getBoardAlias())
                    .withArticleId(article.getId()));
            entityForm.getFields().put("comments", comments);
            return entityForm;
        }
        return new EntityForm().withError("Alias 를 식별할 수 없습니다.");
    }

    /**
     * Only the response data is returned and the error flag is not read; callers treat a null
     * result as a missing board.
     */
    private BoardDTO getBoardDTO(String boardAlias) {
        ResponseWrapper<BoardDTO> response = boardClientService.findBoard(boardAlias);
        return response.getData();
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        // Metadata is analysed from ArticlePresentation, so field layout and types of these forms
        // come from that class, not from ArticleDTO.
        return EntityMetadataAnalyzer.analyze(ArticlePresentation.class);
    }
}
