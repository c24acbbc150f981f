/*
 * Hooks into board handling for boards owned by the GROUP service. After a board form is built, a
 * board identifier parsed from the form id that names GROUP switches the breadcrumb to the
 * group-board path. Before a GROUP board is created, the group chosen in serviceEntityId is looked
 * up through the group client. A BoardIdentifier built from that group's id and alias is then
 * stored in the create form's properties as boardIdentifier. A missing field, an empty selection
 * or a failed lookup stops creation with an error result.
 */
package io.lanrara.admin.view.service.entity.cms.group.extension;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.cms.board.BoardEntityService;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.cms.board.data.BoardIdentifier;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.GroupClientService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 10000)
public class GroupBoardCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

	private static final Logger log = LoggerFactory.getLogger(GroupBoardCollectionExtensionHandler.class);

	/**
	 * Remote client used to confirm that the selected group exists and to fetch its id and alias
	 * during board creation.
	 */
	private final GroupClientService groupClientService;

	public GroupBoardCollectionExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager,
	                                            GroupClientService groupClientService) {
		this.groupClientService = groupClientService;
	}

	@Override
	protected Class<?> getAssignableClass() {
		return BoardEntityService.ENTITY_CLASS;
	}

	/**
	 * 그룹 서비스에 속한 게시판이면 EntityForm 의 브레드크럼을 그룹 게시판 경로로 설정합니다.
	 */
	@Override
	public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
		if (getAssignableClass().equals(metadataEntityClass)) {
			EntityForm entityForm = resultHolder.getResult();
			final String id = entityForm.getId();
			// A null identifier means the id is not in board-identifier form, so the form is left
			// unchanged.
			BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(id);
			if (identifier != null) {
				if (identifier.isEqualServiceId("GROUP")) {
					entityForm.setBreadCrumb(SectionType.createBreadCrumb(SectionType.GROUP_BOARD));
					resultHolder.setResult(entityForm);
					return ExtensionResultStatusType.HANDLED_CONTINUE;
				}
			}
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}

	@Override
	public ExtensionResultStatusType preCreateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityCreateForm entityCreateForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
		// Runs only for board creation whose serviceId property, turned into text, is exactly
		// GROUP; String.valueOf turns a null property value into the text null, which does not
		// match.
		if (metadataEntityClass.equals(BoardEntityService.ENTITY_CLASS) &&
				entityCreateForm.getProperties().containsKey("serviceId") &&
				StringUtils.equals(String.valueOf(entityCreateForm.getProperties().get("serviceId")),
						"GROUP")) {

			// The cast expects serviceEntityId, when present, to be a ReferencedField; a field of
			// another type throws ClassCastException here.
			ReferencedField field = (ReferencedField) entityCreateForm.getFields().get("serviceEntityId");
			// Without the field no group can be chosen, so creation stops with a generic 500 error
			// rather than a field error.
			if (field == null) {
				EntityOperationResult result = new EntityOperationResult()
						.withError(new ErrorDTO().withStatus(500)
								.withMessage("Error"));
				resultHolder.setResult(result);
				return ExtensionResultStatusType.HANDLED_STOP;
			} else if ((field.getInputValue() == null)) {
				EntityOperationResult result = new EntityOperationResult()
						.withError(new ErrorDTO().withStatus(500)
								.addFieldError("serviceEntityId", "게시판이 생성될 그룹을 선택해 주세요."));
				resultHolder.setResult(result);
				return ExtensionResultStatusType.HANDLED_STOP;
			} else {
				ResponseWrapper<GroupDTO> response = groupClientService.findGroup(field.getInputValue());
				// Any error response from the lookup, whatever its cause, is reported as the group
				// not existing.
				if (response.isError()) {
					EntityOperationResult result = new EntityOperationResult()
							.withError(new ErrorDTO().withStatus(500)
									.addFieldError("serviceEntityId", "게시판이 생성될 그룹이 존재하지 않습니다."));
					resultHolder.setResult(result);
					return ExtensionResultStatusType.HANDLED_STOP;
				}
				final GroupDTO group = response.getData();
				// The identifier combines the fixed GROUP service id with the found group's id, as
				// text, and its alias; it is built from the looked-up group, not from the raw
				// input value.
				BoardIdentifier identifier = new BoardIdentifier()
						.withServiceId("GROUP")
						.withServiceEntityId(String.valueOf(group.getId()))
						.withServiceAlias(group.getAlias());
				entityCreateForm.addProperty("boardIdentifier", identifier);
			}
			// Reached only after boardIdentifier was added, so creation goes on with it in place.
			return ExtensionResultStatusType.HANDLED_CONTINUE;
		}
		// Non-board entities and boards for other services pass through untouched.
		return ExtensionResultStatusType.NOT_HANDLED;
	}
}
