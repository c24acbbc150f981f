/*
 * Configures community boards in the admin: the shared board screens of the parent class are wired
 * to the community-specific search, lookup, create and update calls of the board client.
 * createEntity and updateEntity turn form input strings into request objects, splitting topics and
 * tags on commas, reading flags with BooleanUtils.toBoolean and parsing grade ids as Long or
 * leaving them null. Each then wraps the client response in an EntityOperationResult, carrying
 * either the error or an id for the saved board.
 */
package io.lanrara.admin.view.service.entity.cms;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.data.CommunityBoardPresentation;
import io.lanrara.cms.board.data.AbstractBoardDTO;
import io.lanrara.cms.board.data.BoardSearchForm;
import io.lanrara.cms.board.data.CommunityBoardCreateRequest;
import io.lanrara.cms.board.data.CommunityBoardDTO;
import io.lanrara.cms.board.data.CommunityBoardUpdateRequest;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class CommunityBoardEntityService extends AbstractBoardEntityService {
    /**
     * Exposed through getMetadataEntityClass; the form layout itself comes from
     * CommunityBoardPresentation.
     */
    public final static Class ENTITY_CLASS = CommunityBoardDTO.class;

    @Override public Class<?> getMetadataEntityClass() { return ENTITY_CLASS; }
    @Override public SectionType getSectionType() { return SectionType.COMMUNITY_BOARD_CONFIG; }
    @Override protected BoardType getBoardType() { return BoardType.COMMUNITY; }
    @Override protected Class<?> getBoardPresentationClass() { return CommunityBoardPresentation.class; }

    @Override
    public ResponseListWrapper<? extends AbstractBoardDTO, BoardSearchForm> searchBoards(BoardSearchForm searchForm) {
        return this.boardClientService.searchCommunityBoards(searchForm);
    }

    @Override
    protected ResponseWrapper<? extends AbstractBoardDTO> findBoard(String boardAlias) {
        return this.boardClientService.findCommunityBoard(boardAlias);
    }

    /**
     * Board type is always COMMUNITY here; group alias and article type are sent only on create,
     * not on update.
     */
    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // BooleanUtils.toBoolean accepts values such as "true", "on" or "yes" in any case, so a
        // checkbox input of "on" becomes true, while null or any other text becomes false.
        // Priority becomes 100 only when the input is null; any other value is parsed with
        // Integer.valueOf, and the grade ids likewise stay null only when their input is null.
        CommunityBoardCreateRequest request = new CommunityBoardCreateRequest()
                .withGroupAlias(entityCreateForm.getInputValue("groupAlias"))
                .withBoardAlias(entityCreateForm.getInputValue("boardAlias"))
                .withBoardType(BoardType.COMMUNITY.getType())
                .withArticleType(entityCreateForm.getInputValue("articleType"))
                .withExternalId(entityCreateForm.getInputValue("externalId"))
                .withTopics(StringUtil.splitArray(entityCreateForm.getInputValue("topics"), ","))
                .withName(entityCreateForm.getInputValue("name"))
                .withDescription(entityCreateForm.getInputValue("description"))
                .withTags(StringUtil.splitArray(entityCreateForm.getInputValue("tags"), ","))
                .withBanner(entityCreateForm.getInputValue("assetUrl"))
                .withPriority(entityCreateForm.getInputValue("priority") == null ? 100: Integer.valueOf(entityCreateForm.getInputValue("priority")))
                .withUseFeedback(BooleanUtils.toBoolean(entityCreateForm.getInputValue("useFeedback")))
                .withUseAnonymous(BooleanUtils.toBoolean(entityCreateForm.getInputValue("useAnonymous")))
                .withUseApproval(BooleanUtils.toBoolean(entityCreateForm.getInputValue("useApproval")))
                .withUseTemporaryDelete(BooleanUtils.toBoolean(entityCreateForm.getInputValue("useTemporaryDelete")))
                .withReadGradeId(entityCreateForm.getInputValue("readGradeId") == null ? null: Long.valueOf(entityCreateForm.getInputValue("readGradeId")))
                .withWriteGradeId(entityCreateForm.getInputValue("writeGradeId") == null ? null: Long.valueOf(entityCreateForm.getInputValue("writeGradeId")));

        ResponseWrapper<CommunityBoardDTO> response = this.boardClientService.createCommunityBoard(request);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            // The created board is identified by its alias, which becomes the result id.
            result.setId(response.getData().getBoardAlias());
        }

        return result;
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        CommunityBoardUpdateRequest request = new CommunityBoardUpdateRequest();
        // A missing or empty priority defaults to 100, as on create. Only update sends the
        // active flag.
        request.withBoardAlias(entityForm.getInputValue("boardAlias"))
                .withTopics(StringUtil.splitArray(entityForm.getInputValue("topics"), ","))
                .withName(entityForm.getInputValue("name"))
                .withDescription(entityForm.getInputValue("description"))
                .withExternalId(entityForm.getInputValue("externalId"))
                .withTags(StringUtil.splitArray(entityForm.getInputValue("tags"), ","))
                .withPriority(StringUtils.isEmpty(entityForm.getInputValue("priority")) ? 100: Integer.valueOf(entityForm.getInputValue("priority")))
                .withUseFeedback(BooleanUtils.toBoolean(entityForm.getInputValue("useFeedback")))
                .withUseAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("useAnonymous")))
                .withUseApproval(BooleanUtils.toBoolean(entityForm.getInputValue("useApproval")))
                .withUseTemporaryDelete(BooleanUtils.toBoolean(entityForm.getInputValue("useTemporaryDelete")))
                .withBanner(entityForm.getInputValue("assetUrl"))
                .withReadGradeId(entityForm.getInputValue("readGradeId") == null ? null: Long.valueOf(entityForm.getInputValue("readGradeId")))
                .withWriteGradeId(entityForm.getInputValue("writeGradeId") == null ? null: Long.valueOf(entityForm.getInputValue("writeGradeId")))
                .withActive(BooleanUtils.toBoolean(entityForm.getInputValue("active")));
        // The board addressed by the update is the form's stored boardAlias field value, while the
        // request body carries the submitted input values.
        ResponseWrapper<CommunityBoardDTO> response = this.boardClientService.updateCommunityBoard(entityForm.getFieldValue("boardAlias"), request);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        } else {
            // On success the result id is the id returned for the updated board, not its alias as
            // on create.
            return new EntityOperationResult().withId(response.getData().getId());
        }
    }
}
