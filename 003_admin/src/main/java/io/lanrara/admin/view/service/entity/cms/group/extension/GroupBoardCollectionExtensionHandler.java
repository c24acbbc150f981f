/*
 * Adds GROUP-specific behavior to board entity screens. Lists whose BoardSearchForm service id is
 * GROUP, and views whose id parses to a GROUP BoardIdentifier, get the group-board breadcrumb.
 * Before a GROUP board is created, the selected group is looked up through GroupClientService. The
 * BoardIdentifier built from that group is stored on the create form under boardIdentifier. Every
 * validation failure sets an error result and returns HANDLED_STOP.
 */
package io.lanrara.admin.view.service.entity.cms.group.extension;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.cms.board.BoardEntityService;
import io.lanrara.cms.board.data.BoardSearchForm;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.cms.board.data.BoardIdentifier;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.GroupClientService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BoardEntityService.ENTITY_CLASS 의 Extension Handler 중 GROUP 영역의 게시판을 관리하기 위한 GROUP 관련 동작을
 * 제시하는 Handler
 *
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 10000)
public class GroupBoardCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(GroupBoardCollectionExtensionHandler.class);

    @Override
    protected Class<?> getAssignableClass() {
        return BoardEntityService.ENTITY_CLASS;
    }
    @Override
    public ExtensionResultStatusType overrideEntityList(Class<?> metadataEntityClass, EntityMetadata entityMetadata, ExtensionResultHolder<EntityList> resultHolder) {
        if (getAssignableClass().equals(metadataEntityClass)) {
            EntityList entityList = resultHolder.getResult();
            if (entityList.getSearchForm() != null &&
                StringUtils.equals(((BoardSearchForm) entityList.getSearchForm()).getServiceId(), "GROUP")) {
                entityList.setBreadCrumb(SectionType.createBreadCrumb(SectionType.GROUP_BOARD));
                resultHolder.setResult(entityList);

                return ExtensionResultStatusType.HANDLED_CONTINUE;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }


    @Override
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass,
                                                        EntityMetadata entityMetadata,
                                                        EntityRequest request,
                                                        ExtensionResultHolder<EntityForm> resultHolder) {
        if (getAssignableClass().equals(metadataEntityClass)) {
            EntityForm entityForm = resultHolder.getResult();
            String id = entityForm.getId();
            BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(id);
            if (identifier != null && identifier.isEqualServiceId("GROUP")) {
                entityForm.setBreadCrumb(SectionType.createBreadCrumb(SectionType.GROUP_BOARD));
                resultHolder.setResult(entityForm);
                return ExtensionResultStatusType.HANDLED_CONTINUE;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType preCreateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityCreateForm entityCreateForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {

        if (metadataEntityClass.equals(BoardEntityService.ENTITY_CLASS) && entityCreateForm.getProperties().containsKey("serviceId") &&
            StringUtils.equals(String.valueOf(entityCreateForm.getProperties().get("serviceId")), "GROUP")) {
            // 이전에 선택했던 ${유저}그룹 아이디를 이용해서 찾는다.
            final ReferencedField field = (ReferencedField) entityCreateForm.getFields().get("serviceEntityId");
            // With no serviceEntityId field, the method returns a bare 500 error instead of a
            // field error, because there is no field to attach one to.
            if (field == null) {
                final EntityOperationResult result = new EntityOperationResult()
                    .withError(new ErrorDTO().withStatus(500).withMessage("Error"));
                resultHolder.setResult(result);
                return ExtensionResultStatusType.HANDLED_STOP;
            }
            // A field with no input means no group was chosen. The error is attached to
            // serviceEntityId so it can be shown next to that field.
            if (field.getInputValue() == null) {
                final EntityOperationResult result = new EntityOperationResult()
                    .withError(new ErrorDTO().withStatus(500).addFieldError("serviceEntityId",
                        "게시판이 생성될 그룹을 선택해 주세요."));
                resultHolder.setResult(result);
                return ExtensionResultStatusType.HANDLED_STOP;
            }
            // Any error from the group lookup is reported as a missing group, whatever the
            // client's actual error was.
            final ResponseWrapper<GroupDTO> response = groupClientService.findGroup(field.getInputValue());
            if (response.isError()) {
                final EntityOperationResult result = new EntityOperationResult()
                    .withError(new ErrorDTO().withStatus(500).addFieldError("serviceEntityId",
                        "게시판이 생성될 그룹이 존재하지 않습니다."));
                resultHolder.setResult(result);
                return ExtensionResultStatusType.HANDLED_STOP;
            }

            // 그룹을 이용해서 게시판 아이디 생성
            GroupDTO group = response.getData();
            // Example: a group with id 12 and alias devs gives serviceId GROUP, serviceEntityId
            // "12" and serviceAlias devs.
            BoardIdentifier identifier = new BoardIdentifier()
                .withServiceId("GROUP")
                .withServiceEntityId(String.valueOf(group.getId()))
                .withServiceAlias(group.getAlias());
            // The identifier is kept on the create form as a property, and no result is set.
            // HANDLED_CONTINUE is returned instead of HANDLED_STOP.
            entityCreateForm.addProperty("boardIdentifier", identifier);

            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Set through the constructor. It is used only for the group lookup in preCreateEntityProcess.
     */
    private final GroupClientService groupClientService;

    public GroupBoardCollectionExtensionHandler(final GroupClientService groupClientService) {
        this.groupClientService = groupClientService;
    }
}
