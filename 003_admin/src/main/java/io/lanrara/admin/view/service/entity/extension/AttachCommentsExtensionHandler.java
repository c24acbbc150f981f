/*
 * After an entity form is built, points its comments collection at the comments of that entity.
 * This happens when the metadata supports comments and the form has a "comments" field. The field
 * then gets a CommentSearchForm scoped by the metadata's service id and the form's id, plus the
 * form title as the parentTitle property. It always returns HANDLED_CONTINUE, so handlers after it
 * still run.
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
import io.lanrara.common.web.request.data.SearchForm;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 2147483547)
public class AttachCommentsExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    @Override
    protected Class<?> getAssignableClass() {
        return null;
    }

    @Override
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
        EntityForm entityForm = resultHolder.getResult();

        if (entityMetadata.isSupportComment()) {
            if (entityForm.getFields().containsKey("comments")) {
                // The comments field is assumed to be a CollectionField; any other field type
                // under that key fails this cast.
                CollectionField comments = (CollectionField) entityForm.getFields().get("comments");
                CommentSearchForm searchForm = new CommentSearchForm().withServiceId(entityMetadata.getServiceId())
                        .withServiceEntityId(entityForm.getId());
                comments.setSearchForm((SearchForm) searchForm);
                comments.addProperty("parentTitle", entityForm.getTitle());
            }
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }
}
