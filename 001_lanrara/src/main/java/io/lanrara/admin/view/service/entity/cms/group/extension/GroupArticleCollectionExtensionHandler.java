/*
 * Changes the article edit form after it is built. The form id is parsed into an article
 * identifier, and if that identifier names the GROUP service, the form's breadcrumb is replaced
 * with the group-article section path. The method then returns HANDLED_CONTINUE. Other entity
 * classes, unparsable ids and other services get NOT_HANDLED, and the form stays as it was built.
 */
package io.lanrara.admin.view.service.entity.cms.group.extension;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.cms.board.ArticleEntityService;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 10000)
public class GroupArticleCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

	private static final Logger log = LoggerFactory.getLogger(GroupArticleCollectionExtensionHandler.class);

	public GroupArticleCollectionExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager) {
	}

	@Override
	protected Class<?> getAssignableClass() {
		return ArticleEntityService.ENTITY_CLASS;
	}

	/**
	 * 그룹 서비스에 속한 게시글이면 EntityForm 의 브레드크럼을 그룹 게시글 경로로 설정합니다.
	 */
	@Override
	public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
		// Only forms whose metadata entity class is the article entity class are considered.
		if (getAssignableClass().equals(metadataEntityClass)) {
			EntityForm entityForm = resultHolder.getResult();
			final String id = entityForm.getId();
			// A null identifier means the form id is not in article-identifier form, so the
			// breadcrumb is not changed.
			ArticleIdentifier articleIdentifier = ArticleIdentifier.toArticleIdentifier(id);
			if (articleIdentifier != null) {
				if (articleIdentifier.isEqualServiceId("GROUP")) {
					entityForm.setBreadCrumb(SectionType.createBreadCrumb(SectionType.GROUP_ARTICLE));
					resultHolder.setResult(entityForm);
					// Reports that the form was changed while letting the extension chain
					// continue.
					return ExtensionResultStatusType.HANDLED_CONTINUE;
				}
			}
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}
}
