/*
 * Sets the group-article breadcrumb on article lists and article views that belong to the GROUP
 * service. It registers with the admin entity service extension manager at priority 10000. It acts
 * only when the metadata class equals ArticleEntityService.ENTITY_CLASS. For lists, the service id
 * comes from the ArticleSearchForm; for views, it is parsed from the form id through
 * ArticleIdentifier. A match returns HANDLED_CONTINUE, and anything else returns NOT_HANDLED with
 * the result unchanged.
 */
package io.lanrara.admin.view.service.entity.cms.group.extension;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.cms.board.ArticleEntityService;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 10000)
public class GroupArticleCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(GroupArticleCollectionExtensionHandler.class);

    @Override
    protected Class<?> getAssignableClass() {
        return ArticleEntityService.ENTITY_CLASS;
    }

    @Override
    public ExtensionResultStatusType overrideEntityList(Class<?> metadataEntityClass, EntityMetadata entityMetadata, ExtensionResultHolder<EntityList> resultHolder) {
        if (getAssignableClass().equals(metadataEntityClass)) {
            EntityList entityList = resultHolder.getResult();
            if (entityList.getSearchForm() != null &&
                StringUtils.equals(((ArticleSearchForm) entityList.getSearchForm()).getServiceId(), "GROUP")) {
                entityList.setBreadCrumb(SectionType.createBreadCrumb(SectionType.GROUP_ARTICLE));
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
            ArticleIdentifier identifier = ArticleIdentifier.toArticleIdentifier(id);
            if (identifier != null && identifier.isEqualServiceId("GROUP")) {
                entityForm.setBreadCrumb(SectionType.createBreadCrumb(SectionType.GROUP_ARTICLE));
                resultHolder.setResult(entityForm);
                return ExtensionResultStatusType.HANDLED_CONTINUE;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
