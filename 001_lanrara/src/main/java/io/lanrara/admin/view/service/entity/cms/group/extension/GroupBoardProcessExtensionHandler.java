/*
 * Changes the list for the group entity class. When the list's search form has serviceId equal to
 * GROUP, its breadcrumb is set to the group-board section path and HANDLED_CONTINUE is returned.
 * Any other list gets NOT_HANDLED and is left unchanged.
 */
package io.lanrara.admin.view.service.entity.cms.group.extension;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.cms.group.GroupEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceProcessExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceProcessExtensionManager", priority = 10000)
public class GroupBoardProcessExtensionHandler extends AbstractAdminEntityServiceProcessExtensionHandler {
	/**
	 * serviceId 검색 조건이 그룹이면 EntityList 의 브레드크럼을 그룹 게시판 경로로 설정합니다.
	 */
	@Override
	public ExtensionResultStatusType overrideEntityList(Class<?> metadataEntityClass, EntityMetadata entityMetadata, SectionType sectionType, ExtensionResultHolder<EntityList> resultHolder) {
		// Only lists whose metadata entity class is the group entity service's class are
		// considered.
		if (GroupEntityService.ENTITY_CLASS.equals(metadataEntityClass)) {
			EntityList entityList = resultHolder.getResult();
			// A null search form skips the serviceId check instead of dereferencing it.
			if (entityList.getSearchForm() != null) {
				if (StringUtils.equals(entityList.getSearchForm().getSearchValue("serviceId"),
						"GROUP")) {
					entityList.setBreadCrumb(SectionType.createBreadCrumb(SectionType.GROUP_BOARD));
					resultHolder.setResult(entityList);
					return ExtensionResultStatusType.HANDLED_CONTINUE;
				}
			}
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}
}
