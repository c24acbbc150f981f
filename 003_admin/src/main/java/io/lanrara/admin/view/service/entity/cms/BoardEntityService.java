/*
 * Handles admin configuration of boards of type BOARD. Listing and loading go straight to
 * boardClientService, while create and update turn the form's text inputs into request objects.
 * Comma-separated inputs become arrays, flag inputs become booleans, and a missing priority
 * becomes 100. Deletion either removes rows of a nested collection through the inherited helper or
 * deletes whole boards by alias in one remote call. The create form is filled with the current
 * tenant's customer roles, which become the options of the read, create and comment permission
 * checkboxes.
 */
package io.lanrara.admin.view.service.entity.cms;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.data.BoardPresentation;
import io.lanrara.cms.board.data.AbstractBoardDTO;
import io.lanrara.cms.board.data.BoardCreateRequest;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardDeleteResponse;
import io.lanrara.cms.board.data.BoardSearchForm;
import io.lanrara.cms.board.data.BoardUpdateRequest;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.CustomerRoleDTO;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class BoardEntityService extends AbstractBoardEntityService {
    /**
     * The same class getMetadataEntityClass returns; the presentation class is supplied separately
     * by getBoardPresentationClass.
     */
    public static final Class ENTITY_CLASS = BoardDTO.class;

    @Override
    public Class<?> getMetadataEntityClass() {
        return BoardDTO.class;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.BOARD_CONFIG;
    }

    @Override
    protected BoardType getBoardType() {
        return BoardType.BOARD;
    }

    @Override
    protected Class<?> getBoardPresentationClass() {
        return BoardPresentation.class;
    }

    @Override
    public ResponseListWrapper<? extends AbstractBoardDTO, BoardSearchForm> searchBoards(BoardSearchForm searchForm) {
        return boardClientService.searchBoards(searchForm);
    }

    @Override
    protected ResponseWrapper<? extends AbstractBoardDTO> findBoard(String boardAlias) {
        return boardClientService.findBoard(boardAlias);
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // Every value is read as text from the create form. Topics, tags and the three role sets
        // are split on commas. Flags go through BooleanUtils.toBoolean, so values such as true or
        // on count as true and a missing flag is false. Priority falls back to 100 only when the
        // input is null. The board type sent is always BOARD.
        BoardCreateRequest request = new BoardCreateRequest()
                .withBoardAlias(entityCreateForm.getInputValue("boardAlias"))
                .withBoardType(BoardType.BOARD.getType())
                .withArticleType(entityCreateForm.getInputValue("articleType"))
                .withExternalId(entityCreateForm.getInputValue("externalId"))
                .withTopics(StringUtil.splitArray(entityCreateForm.getInputValue("topics"), ","))
                .withName(entityCreateForm.getInputValue("name"))
                .withDescription(entityCreateForm.getInputValue("description"))
                .withTags(StringUtil.splitArray(entityCreateForm.getInputValue("tags"), ","))
                .withBanner(entityCreateForm.getInputValue("assetUrl"))
                .withPriority(entityCreateForm.getInputValue("priority") == null ? 100 : Integer.valueOf(entityCreateForm.getInputValue("priority")))
                .withUseFeedback(BooleanUtils.toBoolean(entityCreateForm.getInputValue("useFeedback")))
                .withUseAnonymous(BooleanUtils.toBoolean(entityCreateForm.getInputValue("useAnonymous")))
                .withUseApproval(BooleanUtils.toBoolean(entityCreateForm.getInputValue("useApproval")))
                .withUseTemporaryDelete(BooleanUtils.toBoolean(entityCreateForm.getInputValue("useTemporaryDelete")))
                .withReadAuthType(entityCreateForm.getInputValue("readAuthType"))
                .withReadAuthRoles(StringUtil.splitArray(entityCreateForm.getInputValue("readAuthRoles"), ","))
                .withCreateAuthType(entityCreateForm.getInputValue("createAuthType"))
                .withCreateAuthRoles(StringUtil.splitArray(entityCreateForm.getInputValue("createAuthRoles"), ","))
                .withCommentAuthType(entityCreateForm.getInputValue("commentAuthType"))
                .withCommentAuthRoles(StringUtil.splitArray(entityCreateForm.getInputValue("commentAuthRoles"), ","))
                ;
        // On success the result id is the new board's alias, whereas updateEntity reports the
        // board's id.
        ResponseWrapper<BoardDTO> response = boardClientService.createBoard(request);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData().getBoardAlias());
        }
        return result;
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        // A missing or empty priority defaults to 100, as on create. Only update sends the
        // active flag.
        BoardUpdateRequest request = new BoardUpdateRequest();
        // Unlike create, the update request carries no board type or article type but does carry
        // the active flag.
        request.withBoardAlias(entityForm.getInputValue("boardAlias"))
                .withTopics(StringUtil.splitArray(entityForm.getInputValue("topics"), ","))
                .withName(entityForm.getInputValue("name"))
                .withDescription(entityForm.getInputValue("description"))
                .withExternalId(entityForm.getInputValue("externalId"))
                .withTags(StringUtil.splitArray(entityForm.getInputValue("tags"), ","))
                .withPriority(StringUtils.isEmpty(entityForm.getInputValue("priority")) ? 100 : Integer.valueOf(entityForm.getInputValue("priority")))
                .withUseFeedback(BooleanUtils.toBoolean(entityForm.getInputValue("useFeedback")))
                .withUseAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("useAnonymous")))
                .withUseApproval(BooleanUtils.toBoolean(entityForm.getInputValue("useApproval")))
                .withUseTemporaryDelete(BooleanUtils.toBoolean(entityForm.getInputValue("useTemporaryDelete")))
                .withReadAuthType(entityForm.getInputValue("readAuthType"))
                .withReadAuthRoles(StringUtil.splitArray(entityForm.getInputValue("readAuthRoles"), ","))
                .withCreateAuthType(entityForm.getInputValue("createAuthType"))
                .withCreateAuthRoles(StringUtil.splitArray(entityForm.getInputValue("createAuthRoles"), ","))
                .withCommentAuthType(entityForm.getInputValue("commentAuthType"))
                .withCommentAuthRoles(StringUtil.splitArray(entityForm.getInputValue("commentAuthRoles"), ","))
                .withBanner(entityForm.getInputValue("assetUrl"))
                .withActive(BooleanUtils.toBoolean(entityForm.getInputValue("active")))
        ;
        // The board to change is addressed by the form's stored boardAlias field value, while the
        // request body takes the alias from the submitted input.
        ResponseWrapper<BoardDTO> response = boardClientService.updateBoard(entityForm.getFieldValue("boardAlias"), request);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        // Success reports the board's id rather than its alias.
        return new EntityOperationResult().withId(response.getData().getId());
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> aliases) {
        EntityOperationResult result = new EntityOperationResult();

        // A null or empty alias list gives a 400 error without any remote call.
        if (CollectionUtils.isNotEmpty(aliases)) {
            // A non-null collection field that is not the top-level EntityList means rows of a
            // nested collection are being removed, handled by the inherited
            // removeSubCollectionRecords; otherwise the aliases name whole boards.
            if (collectionField != null && !(collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, aliases);
            } else {
                    // Board 삭제
                    ResponseWrapper<BoardDeleteResponse> wrapper = boardClientService.deleteBoards(aliases.toArray(new String[0]));
                    // A failure of the delete call itself ends the method with that error and no
                    // per-board results.
                    if (wrapper.isError()) {
                        result.setError(wrapper.getError());
                        return result;
                    }
                    BoardDeleteResponse response = wrapper.getData();
                    Map<String, ErrorDTO> resultMap = response.getResults();
                    // The response holds one outcome per alias. Each failing entry overwrites the
                    // id and error, so when several boards fail only the last failing entry in map
                    // order is reported. If none fail, the result carries neither id nor error.
                    for (Map.Entry<String, ErrorDTO> entry : resultMap.entrySet()) {
                        if (entry.getValue().isError()) {
                            result.setId(entry.getKey());
                            result.setError(entry.getValue());
                        }
                    }
                }
        } else {
            result.setError(new ErrorDTO("삭제할 Board 를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // Roles are added only when the base form exists; a null form is returned as is.
        EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("게시판 생성");
            // Roles are requested for the tenant of the current web request, one page of 100, so
            // only those are offered. If this call fails, only the title is changed and the
            // checkboxes stay as built.
            ResponseListWrapper<CustomerRoleDTO, DefaultSearchForm> roleResponse = customerClientService.getCustomerRoles(
                    (DefaultSearchForm) ((DefaultSearchForm) new DefaultSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())).withPageSize(100));

            if (!roleResponse.isError()) {
                CheckboxField readAuthRoles = (CheckboxField) createForm.getFields().get("readAuthRoles");
                CheckboxField createAuthRoles = (CheckboxField) createForm.getFields().get("createAuthRoles");
                CheckboxField commentAuthRoles = (CheckboxField) createForm.getFields().get("commentAuthRoles");
                if (CollectionUtils.isNotEmpty(roleResponse.getList())) {
                    // A LinkedHashMap keeps roles in response order, mapping alias to display
                    // name, and the same map instance is given to all three checkbox fields.
                    LinkedHashMap<String, String> options = new LinkedHashMap<>();
                    for (CustomerRoleDTO roleDTO : roleResponse.getList()) {
                        options.put(roleDTO.getAlias(), roleDTO.getName());
                    }
                    readAuthRoles.setOptions(options);
                    createAuthRoles.setOptions(options);
                    commentAuthRoles.setOptions(options);
                } else {
                    // With no roles registered, each of the three fields gets help text saying
                    // roles must be registered first, in place of options.
                    readAuthRoles.setHelpText("등록된 회원 권한이 없습니다. 이 값을 설정하려면 먼저 회원 권한을 등록해야 합니다. 단, ROLE_USER 는 모든 회원에 부여 되므로 따로 관리하지 않습니다.");
                    createAuthRoles.setHelpText("등록된 회원 권한이 없습니다. 이 값을 설정하려면 먼저 회원 권한을 등록해야 합니다. 단, ROLE_USER 는 모든 회원에 부여 되므로 따로 관리하지 않습니다.");
                    commentAuthRoles.setHelpText("등록된 회원 권한이 없습니다. 이 값을 설정하려면 먼저 회원 권한을 등록해야 합니다. 단, ROLE_USER 는 모든 회원에 부여 되므로 따로 관리하지 않습니다.");
                }
            }
        }
        return createForm;
    }

}
