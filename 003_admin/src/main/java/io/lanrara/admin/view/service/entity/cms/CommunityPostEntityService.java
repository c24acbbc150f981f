/*
 * Specialises the post admin service for community boards: it supplies the community board type,
 * its own section, and metadata built from CommunityPostPresentation. List loading searches posts
 * through the inherited board client, then looks up each post's board and that board's group to
 * add named board and group columns. The view form is filled from one post fetched by its
 * composite id, and the board's settings decide the topic options and whether the anonymous field
 * shows. Step validation of the create form applies the same board settings once a board alias is
 * entered. Board and group lookups turn any failed call into null.
 */
package io.lanrara.admin.view.service.entity.cms;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.data.CommunityPostPresentation;
import io.lanrara.cms.board.data.CommentSearchForm;
import io.lanrara.cms.board.data.CommunityBoardDTO;
import io.lanrara.cms.board.data.CommunityPostDTO;
import io.lanrara.cms.board.data.CompositeIdDTO;
import io.lanrara.cms.board.data.PostDTO;
import io.lanrara.cms.board.data.PostSearchForm;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.cms.group.data.GroupDTO;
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
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CmsGroupClientService;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class CommunityPostEntityService extends AbstractPostEntityService {

    @Resource(name = "rcmCmsGroupClientService")
    protected CmsGroupClientService groupClientService;

    @Override
    public SectionType getSectionType() {
        return SectionType.COMMUNITY_POST;
    }

    /**
     * Returned by getMetadataEntityClass as the entity class of this section.
     */
    public static final Class ENTITY_CLASS = CommunityPostDTO.class;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    protected BoardType getBoardType() {
        return BoardType.COMMUNITY;
    }

    /**
     * Times two phases, the search and the record building, and prints both timings on success. A
     * failed search returns the list carrying the error message and no records.
     */
    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");

        PostSearchForm searchForm = (PostSearchForm) entityList.getSearchForm();
        ResponseListWrapper<PostDTO, PostSearchForm> data = boardClientService.searchPosts(searchForm);
        if(data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }

        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");

        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (PostDTO post : data.getList()) {
                // Each row costs one board lookup, plus one group lookup when the board is found,
                // so a page of 20 posts makes up to 40 extra client calls.
                CommunityBoardDTO board = getBoard(post.getBoardAlias());
                String compositeId = CompositeIdDTO.create(post.getBoardAlias(), post.getId());
                // The row id is the same board alias plus post id composite that getViewEntityForm
                // and removeEntity read back. topic, title and viewCount are copied by property
                // name. Each post's profile and noticeType are read without null checks, so both
                // must be present.
                CollectionRecord record = new CollectionRecord().addIdField(compositeId)
                        .addFields(post, new String[]{"topic", "title", "viewCount"})
                        .addField(setNameField(post.getProfile()))
                        .addField("noticeType", post.getNoticeType().getDescription())
                        .addField("createdAt", LocalDateTimeUtil.getTimeAgo(post.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));

                // A board or group that cannot be found leaves its cell empty; the row stays.
                GroupDTO groupDTO = board != null ? getGroup(board.getGroupAlias()) : null;
                if (groupDTO != null) {
                    // The group and board columns both store the alias as value and show the name;
                    // each is added only when its lookup succeeded.
                    GeneralField groupAlias = (GeneralField) new GeneralField()
                            .withPropertyName("groupAlias")
                            .withName("Group_Name")
                            .withValue(groupDTO.getAlias())
                            .withDisplayValue(groupDTO.getName())
                            ;
                    record.addField(groupAlias);
                }
                if (board != null) {
                    GeneralField boardAlias = (GeneralField) new GeneralField()
                            .withPropertyName("boardAlias")
                            .withName("Board_Name")
                            .withValue(board.getBoardAlias())
                            .withDisplayValue(board.getName())
                            ;
                    record.addField(boardAlias);
                }

                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    /**
     * The extra board checks run only when the base validation of the step found no error.
     */
    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if(!error.isError()) {
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            for(String propertyName : fieldNames) {
                // Only a non-empty boardAlias input on the current step triggers the board lookup.
                // The loop breaks after handling it, so later fields of the step are not examined.
                if(propertyName.equals("boardAlias")) {
                    if(StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                        ResponseWrapper<CommunityBoardDTO> response = boardClientService.findCommunityBoard(entityForm.getInputValue("boardAlias"));
                        // A failed board lookup is reported on the boardAlias field and ends
                        // validation at once, leaving the topic and anonymous fields untouched.
                        if(response.isError()) {
                            error.error("boardAlias", response.getError().getMessage());
                            return error;
                        }
                        CommunityBoardDTO board = response.getData();
                        // The chosen board shapes the next fields. Its topics become options of
                        // the topic combo, with key and label equal; for example, topics notice
                        // and free give two options. A board with no topics hides the field. The
                        // form must contain topic and anonymous fields.
                        ComboField topicField = (ComboField) entityForm.getFields().get("topic");
                        if(ArrayUtils.isNotEmpty(board.getTopics())) {
                            for(String topic : board.getTopics()) {
                                topicField.addOption(topic, topic);
                            }
                        } else {
                            topicField.setHidden(true);
                        }
                        BooleanField anonymousField = (BooleanField) entityForm.getFields().get("anonymous");
                        // The anonymous checkbox is hidden when the board does not allow anonymous
                        // posts.
                        if(!board.getUseAnonymous()) {
                            anonymousField.setHidden(true);
                        }
                        break;
                    }
                }
            }
        }
        return error;
    }

    /**
     * Expects the composite id of a list row; a null id gives an error form.
     */
    @Override
    public EntityForm getViewEntityForm(Object id) {
        if(id != null) {
            CompositeIdDTO idDTO = CompositeIdDTO.get(String.valueOf(id));
            String boardAlias = idDTO.getAlias();
            String postId = idDTO.getId();

            // The board is fetched before the post, so an unknown or failed board alias yields a
            // "Board not found" error without a post lookup.
            CommunityBoardDTO board = getBoard(boardAlias);
            if (board == null) {
                return new EntityForm().withError("Board not found: " + boardAlias);
            }
            ResponseWrapper<PostDTO> response = boardClientService.findPost(boardAlias, postId, null);
            if(response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            PostDTO post = response.getData();
            EntityForm entityForm = getFreshEntityForm();
            // Copies the listed post properties by name into a fresh form; the lines below fill
            // fields that do not map to a plain post property.
            entityForm.setFieldValues(post, "title", "boardType", "content", "noticeType", "topic", "viewCount");
            entityForm.setFieldValue("groupAlias", board.getGroupAlias());
            entityForm.setStringArrayFieldValue("tags", post.getTags());
            entityForm.setFieldValue("createdAt", LocalDateTimeUtil.format(post.getCreatedAt()));
            entityForm.setFieldValue("updatedAt", LocalDateTimeUtil.format(post.getUpdatedAt()));
            if (post.getProfile() != null) {
                entityForm.setFieldValue("profileName", post.getProfile().getName());
                entityForm.setFieldValue("profileDescription", post.getProfile().getDescription());
                entityForm.setFieldValue("profileLongDescription", post.getProfile().getLongDescription());
            }

            // Without a feedback summary, both counts show as "0".
            entityForm.setFieldValue("helpfulCount", post.getFeedbackSummary() != null ? String.valueOf(post.getFeedbackSummary().getHelpfulCount()) : "0");
            entityForm.setFieldValue("unHelpfulCount", post.getFeedbackSummary() != null ? String.valueOf(post.getFeedbackSummary().getUnHelpfulCount()) : "0");
            entityForm.setFieldValue("boardName", board.getName());

            // The board reference keeps the alias as its value and shows the board name.
            ReferencedField boardAliasField = (ReferencedField) entityForm.getFields().get("boardAlias");
            boardAliasField.setValue(boardAlias);
            boardAliasField.setDisplayValue(board.getName());

            if(post.getProfile() != null) {
                AttachAsset profileAsset = post.getProfile().getProfileAsset();
                ImageField assetUrl = (ImageField) entityForm.getFields().get("profileAssetUrl");
                assetUrl.setAttachAsset(profileAsset);
            }

            // Applies the same board rules as validateStepForm: topics become options or hide the
            // field, and boards without anonymous posting hide the anonymous field.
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

            // Existing post assets are shown as uploaded files, one UploadFile per AttachAsset; a
            // post without assets leaves the field empty. updateEntity later reads this same
            // postAssets field for new and deleted files.
            MultipleUploadField groupAssets = (MultipleUploadField) entityForm.getFields().get("postAssets");
            if(CollectionUtils.isNotEmpty(post.getPostAssets())) {
                List<AttachAsset> attachAssets = post.getPostAssets();
                List<UploadFile> files = attachAssets.stream().map(AttachAsset::getUploadFile).collect(Collectors.toList());
                groupAssets.setUploadedFiles(files);
            }

            // Ties the comments collection to this post. Its parent id is the composite id, and
            // its search form asks for pages of 10 comments filtered by this post's board alias
            // and id. It is put back under the same key.
            CollectionField comments = (CollectionField) entityForm.getFields().get("comments");
            comments.setParentId(String.valueOf(id));
            comments.setSearchForm((SearchForm) new CommentSearchForm()
                    .withPageSize(10)
                    .withBoardAlias(post.getBoardAlias())
                    .withPostId(post.getId()))
            ;
            entityForm.getFields().put("comments", comments);

            return entityForm;
        }
        return new EntityForm().withError("Alias 를 식별할 수 없습니다.");
    }

    /**
     * Returns null when the client gives no reply or an error, so callers treat a failed call and
     * a missing board alike.
     */
    private CommunityBoardDTO getBoard(String boardAlias) {
        ResponseWrapper<CommunityBoardDTO> response = boardClientService.findCommunityBoard(boardAlias);
        if (response == null || response.isError()) {
            return null;
        }
        return response.getData();
    }

    /**
     * Applies the same null-on-failure rule as getBoard, for groups looked up by alias.
     */
    private GroupDTO getGroup(String groupAlias) {
        ResponseWrapper<GroupDTO> response = groupClientService.findGroupByAlias(groupAlias);
        if (response == null || response.isError()) {
            return null;
        }
        return response.getData();
    }

    /**
     * Metadata for this section comes from analysing CommunityPostPresentation.
     */
    @Override
    protected EntityMetadata overrideEntityMetadata() {
        return EntityMetadataAnalyzer.analyze(CommunityPostPresentation.class);
    }

}
