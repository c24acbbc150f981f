/*
 * Admin service for board posts. It lists posts through boardClientService, adjusts the create
 * step once a board is chosen, and fills the read-only view form for one post. Each listed post is
 * keyed by a composite id built from its board alias and post id. getViewEntityForm splits that id
 * back apart and passes the same string to the comments collection field, so the post extension
 * handler can find the parent post again. Board details fetched by a separate findBoard call
 * decide which topic and anonymous fields are shown, and the field layout comes from
 * PostPresentation.
 */
package io.lanrara.admin.view.service.entity.cms;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.data.PostPresentation;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.CommentSearchForm;
import io.lanrara.cms.board.data.CompositeIdDTO;
import io.lanrara.cms.board.data.PostDTO;
import io.lanrara.cms.board.data.PostSearchForm;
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
public class PostEntityService extends AbstractPostEntityService {

    @Override
    public SectionType getSectionType() {
        return SectionType.POST;
    }

    /**
     * Public so that PostEntityServiceExtensionHandler can return the same class from
     * getAssignableClass, which binds that handler's comment handling to this service's entities.
     */
    public static final Class ENTITY_CLASS = PostDTO.class;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    protected BoardType getBoardType() {
        return BoardType.BOARD;
    }

    /**
     * Fills the list grid with one record per post on the page returned by searchPosts. Each
     * record also costs a findBoard call, so a page of 20 posts makes 21 board-service requests.
     */
    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Two timed phases, the remote search and the record building, are printed together at the
        // end.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        PostSearchForm searchForm = (PostSearchForm) entityList.getSearchForm();
        ResponseListWrapper<PostDTO, PostSearchForm> data = boardClientService.searchPosts(searchForm);
        // On a search error the method returns at once, so no records are added and the timing is
        // not printed.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // The search form echoed by the service replaces the submitted one, so the paging state
        // shown comes from the server's answer.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (PostDTO post : data.getList()) {
                // This composite id is the record id the grid sends back to getViewEntityForm,
                // where CompositeIdDTO.get splits it into alias and post id.
                String compositeId = CompositeIdDTO.create(post.getBoardAlias(), post.getId());
                CollectionRecord record = new CollectionRecord()
                        .addIdField(compositeId)
                        .addFields(post, "topic", "title", "viewCount")
                        .addField(setNameField(post.getProfile()))
                        .addField("noticeType", post.getNoticeType().getDescription())
                        .addField("createdAt", LocalDateTimeUtil.getTimeAgo(post.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                // One board lookup per row. The raw alias stays the field value, and the board
                // name is only the display value. A board that cannot be found gets an empty
                // value and a placeholder label, as in ArticleEntityService.
                BoardDTO board = getBoardDTO(post.getBoardAlias());
                GeneralField boardAlias = new GeneralField()
                        .withPropertyName("boardAlias")
                        .withName("Board_Name");
                if (board != null) {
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

    /**
     * Adds board-dependent checks to the base step validation. These run only when the base
     * validation passes and the current step contains a non-empty boardAlias input.
     */
    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            for (String propertyName : fieldNames) {
                if (propertyName.equals("boardAlias")) {
                    if (StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                        // The input value is fetched again by its literal name; it is the same
                        // value as the propertyName checked above.
                        ResponseWrapper<BoardDTO> response = boardClientService.findBoard(entityForm.getInputValue("boardAlias"));
                        if (response.isError()) {
                            // A board lookup failure is reported against the boardAlias field and
                            // ends validation for this step.
                            error.error("boardAlias", response.getError().getMessage());
                            return error;
                        }
                        BoardDTO board = response.getData();
                        // The topic combo gets one option per board topic, with the same string as
                        // key and label. A board with no topics hides the field instead.
                        ComboField topicField = (ComboField) entityForm.getFields().get("topic");
                        if (ArrayUtils.isNotEmpty(board.getTopics())) {
                            for (String topic : board.getTopics()) {
                                topicField.addOption(topic, topic);
                            }
                        } else {
                            topicField.setHidden(true);
                        }
                        BooleanField anonymousField = (BooleanField) entityForm.getFields().get("anonymous");
                        // The anonymous checkbox stays visible only when the board allows
                        // anonymous posts.
                        if (!board.getUseAnonymous()) {
                            anonymousField.setHidden(true);
                        }
                        // Only the first boardAlias field in the step is processed.
                        break;
                    }
                }
            }
        }
        return error;
    }

    @Override
    public EntityForm getViewEntityForm(Object id) {
        // A null id cannot name a post, so it falls through to the error form at the end.
        if (id != null) {
            CompositeIdDTO idDTO = CompositeIdDTO.get(String.valueOf(id));
            String boardAlias = idDTO.getAlias();
            String postId = idDTO.getId();
            // The board is checked first, so a post on an unknown board stops here before the post
            // itself is requested.
            BoardDTO board = getBoardDTO(boardAlias);
            if (board == null) {
                return new EntityForm().withError("관리자에게 문의 주세요.");
            }
            ResponseWrapper<PostDTO> response = boardClientService.findPost(boardAlias, postId, null);
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            PostDTO post = response.getData();
            // A fresh form is built from the metadata, and the board and post values are written
            // into it.
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValues(post, "title", "boardType", "content", "noticeType", "topic", "viewCount");
            entityForm.setStringArrayFieldValue("tags", post.getTags());
            entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(post.getCreatedAt()));
            entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(post.getUpdatedAt()));
            entityForm.setFieldValue("active", String.valueOf(post.isActive()));
            if (post.getProfile() != null) {
                entityForm.setFieldValue("profileName", post.getProfile().getName());
                entityForm.setFieldValue("profileDescription", post.getProfile().getDescription());
                entityForm.setFieldValue("profileLongDescription", post.getProfile().getLongDescription());
            }
            // A post without a feedback summary shows "0" for both helpful and unhelpful counts,
            // not an empty field.
            entityForm.setFieldValue("helpfulCount", post.getFeedbackSummary() != null ? String.valueOf(post.getFeedbackSummary().getHelpfulCount()) : "0");
            entityForm.setFieldValue("unHelpfulCount", post.getFeedbackSummary() != null ? String.valueOf(post.getFeedbackSummary().getUnHelpfulCount()) : "0");
            entityForm.setFieldValue("boardName", board.getName());
            // The reference field keeps the raw alias as its value and the board name as its
            // display text, the same split the list grid uses.
            ReferencedField boardAliasField = (ReferencedField) entityForm.getFields().get("boardAlias");
            boardAliasField.setValue(boardAlias);
            boardAliasField.setDisplayValue(board.getName());
            if (post.getProfile() != null) {
                AttachAsset profileAsset = post.getProfile().getProfileAsset();
                ImageField assetUrl = (ImageField) entityForm.getFields().get("profileAssetUrl");
                assetUrl.setAttachAsset(profileAsset);
            }

            // Same topic and anonymous rules as validateStepForm, applied here to the view form of
            // an existing post.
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
            if (!board.getUseAnonymous()) {
                anonymousField.setHidden(true);
            }

            MultipleUploadField postAssets = (MultipleUploadField) entityForm.getFields().get("postAssets");
            // Existing attachments are shown as their upload files. Without attachments the upload
            // field stays empty.
            if (CollectionUtils.isNotEmpty(post.getPostAssets())) {
                List<AttachAsset> attachAssets = post.getPostAssets();
                List<UploadFile> files = attachAssets.stream().map(AttachAsset::getUploadFile).collect(Collectors.toList());
                postAssets.setUploadedFiles(files);
            }

            CollectionField comments = (CollectionField) entityForm.getFields().get("comments");
            // The comments collection stores the composite id as its parent id. The extension
            // handler parses it back into alias and post id for every comment operation.
            comments.setParentId(String.valueOf(id));

            // The comment list starts at a page size of 10 and is scoped to this post's board and
            // id. The handler's getRecords later adds the sort order.
            comments.setSearchForm(
                    ((CommentSearchForm) new CommentSearchForm().withPageSize(10))
                            .withBoardAlias(post.getBoardAlias())
                            .withPostId(post.getId())
            );
            // Puts the configured field back under its key in the form's field map.
            entityForm.getFields().put("comments", comments);
            return entityForm;
        }
        return new EntityForm().withError("Alias 를 식별할 수 없습니다.");
    }

    /**
     * Returns the response data without checking its error flag, so a failed or empty lookup gives
     * null, which callers treat as "board not found".
     */
    private BoardDTO getBoardDTO(String boardAlias) {
        ResponseWrapper<BoardDTO> response = boardClientService.findBoard(boardAlias);
        return response.getData();
    }

    /**
     * Entity 메타 데이터를 재조정 하고 싶다면 해당 메소드에서 실행합니다.(사용하지 않을 시 null)
     */
    @Override
    protected EntityMetadata overrideEntityMetadata() {
        // The screen metadata is read from the PostPresentation class rather than from
        // ENTITY_CLASS, so field layout and labels follow that presentation class.
        return EntityMetadataAnalyzer.analyze(PostPresentation.class);
    }
}
