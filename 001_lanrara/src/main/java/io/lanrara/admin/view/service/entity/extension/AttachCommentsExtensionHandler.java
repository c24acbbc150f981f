/*
 * Attaches a comment search to viewed entity forms. When the entity's metadata supports comments
 * and the form has a comments field, that field gets a CommentSearchForm scoped to the metadata's
 * service id and the form's id, plus the form title as the parentTitle property. It is registered
 * at the same priority as the audit handler.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.cms.comment.data.CommentSearchForm;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = Integer.MAX_VALUE - 100)
public class AttachCommentsExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
    public AttachCommentsExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager) {
    }

    /**
     * With no assignable class, the inherited class-matched hooks never run for this handler; only
     * the module proxy fallbacks can answer.
     */
    @Override
    protected Class<?> getAssignableClass() {
        return null;
    }

    @Override
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
        EntityForm entityForm = resultHolder.getResult();
        if (entityMetadata.isSupportComment() && entityForm.getFields().containsKey("comments")) {
            CollectionField comments = (CollectionField)entityForm.getFields().get("comments");
            CommentSearchForm searchForm = (CommentSearchForm)((CommentSearchForm)(new CommentSearchForm()).withServiceId(entityMetadata.getServiceId()))
                    .withServiceEntityId(entityForm.getId());
            comments.setSearchForm(searchForm);
            comments.addProperty("parentTitle", entityForm.getTitle());
        }
        // HANDLED_CONTINUE is returned in every case, including when nothing was attached.
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }
}
