/*
 * Changes the breadcrumb of the comment entity's list and form to the Welcafe comment section when
 * they belong to the "ceragemWelcafe" service. Both methods first require the class from
 * CommentEntityService, and they return HANDLED_CONTINUE after the change. In every other case
 * they return NOT_HANDLED and leave the result as it was.
 */
package io.lanrara.admin.view.service.entity.ceragem.extension;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.router.ceragem.CeragemSectionType;
import io.lanrara.admin.view.service.entity.cms.board.CommentEntityService;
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
public class CeragemWelcafeCommentCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(CeragemWelcafeCommentCollectionExtensionHandler.class);

    @Override
    protected Class<?> getAssignableClass() {
        return CommentEntityService.ENTITY_CLASS;
    }

    @Override
    public ExtensionResultStatusType overrideEntityList(final Class<?> metadataEntityClass, final EntityMetadata entityMetadata, final ExtensionResultHolder<EntityList> resultHolder) {
        if (getAssignableClass().equals(metadataEntityClass)) {
            final EntityList entityList = resultHolder.getResult();
            if (entityList.getSearchForm() != null && StringUtils.equals(entityList.getSearchForm().getServiceId(), "ceragemWelcafe")) {
                entityList.setBreadCrumb(SectionType.createBreadCrumb(CeragemSectionType.CERAGEM_WELCAFE_COMMENT));
                // Stores the same changed list back into the holder, so later handlers see the new
                // breadcrumb.
                resultHolder.setResult(entityList);
                return ExtensionResultStatusType.HANDLED_CONTINUE;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postViewEntityForm(final Class<?> metadataEntityClass, final EntityMetadata entityMetadata, final EntityRequest request,
                                                        final ExtensionResultHolder<EntityForm> resultHolder) {
        if (getAssignableClass().equals(metadataEntityClass)) {
            final EntityForm entityForm = resultHolder.getResult();
            final String id = entityForm.getId();
            final ArticleIdentifier identifier = ArticleIdentifier.toArticleIdentifier(id);
            // An id that cannot be parsed gives a null identifier, and the form keeps its
            // breadcrumb.
            if (identifier != null && identifier.isEqualServiceId("ceragemWelcafe")) {
                entityForm.setBreadCrumb(SectionType.createBreadCrumb(CeragemSectionType.CERAGEM_WELCAFE_COMMENT));
                resultHolder.setResult(entityForm);
                return ExtensionResultStatusType.HANDLED_CONTINUE;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
