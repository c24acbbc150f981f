/*
 * Changes the article list view. When the list's search form filters on serviceId equal to GROUP,
 * the list breadcrumb becomes the group-article section path and HANDLED_CONTINUE is returned. It
 * keys on the search condition rather than on an entity id.
 */
package io.lanrara.admin.view.service.entity.cms.group.extension;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.cms.board.ArticleEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceProcessExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceProcessExtensionManager", priority = 10000)
public class GroupArticleProcessExtensionHandler extends AbstractAdminEntityServiceProcessExtensionHandler {
	/**
	 * serviceId 검색 조건이 그룹이면 EntityList 의 브레드크럼을 그룹 게시글 경로로 설정합니다.
	 */
	@Override
	public ExtensionResultStatusType overrideEntityList(Class<?> metadataEntityClass, EntityMetadata entityMetadata, SectionType sectionType, ExtensionResultHolder<EntityList> resultHolder) {
		if (ArticleEntityService.ENTITY_CLASS.equals(metadataEntityClass)) {
			EntityList entityList = resultHolder.getResult();
			// A list without a search form cannot carry a serviceId filter, so it falls through to
			// NOT_HANDLED.
			if (entityList.getSearchForm() != null) {
				// StringUtils.equals is null-safe, so a missing serviceId value fails the match
				// instead of throwing.
				if (StringUtils.equals(entityList.getSearchForm().getSearchValue("serviceId"), "GROUP")) {
					entityList.setBreadCrumb(SectionType.createBreadCrumb(SectionType.GROUP_ARTICLE));
					resultHolder.setResult(entityList);
					return ExtensionResultStatusType.HANDLED_CONTINUE;
				}
			}
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}
}
