/*
 * Adds readable user names to the audit fields of an entity form after the form is built. For each
 * of createdBy and updatedBy that the form holds, the stored user id is looked up through
 * UserServiceHelper and shown as the name followed by the login name in parentheses. A blank id
 * hides the field.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.domain.template.presentation.HasAudit;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The priority is Integer.MAX_VALUE minus 100, which is 100 below the value the other two handlers
 * in this package declare.
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 2147483547)
public class AuditExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    @Override
    protected Class<?> getAssignableClass() {
        return HasAudit.class;
    }

    @Override
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
        EntityForm entityForm = resultHolder.getResult();
        // Both audit property names go through the same lookup, so adding another audit column
        // only needs another name here.
        setUserNames(entityForm, "createdBy", "updatedBy");
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    private void setUserNames(EntityForm entityForm, String... propertyNames) {
        if (ArrayUtils.isNotEmpty(propertyNames)) {
            for (String propertyName : propertyNames) {
                // Properties the form lacks are skipped, so an entity that has only one of the
                // audit fields still passes through.
                if (entityForm.getFields().containsKey(propertyName)) {
                    // The cast assumes each audit field is a GeneralField; a field of any other
                    // type throws ClassCastException here.
                    GeneralField field = (GeneralField) entityForm.getFields().get(propertyName);
                    setUserName(field);
                }
            }
        }
    }

    private void setUserName(GeneralField field) {
        String userId = field.getValue();
        if (StringUtils.isNotBlank(userId)) {
            User user = UserServiceHelper.getUserData(userId);
            // An id with no matching user keeps its raw value, because no display value is set.
            if (user != null) {
                // For example, name Admin and login admin give the display value Admin(admin).
                String userDisplayName = user.getName() + "(" + user.getLoginName() + ")";
                field.setDisplayValue(userDisplayName);
            }
        } else {
            // A null, empty or whitespace-only id hides the field.
            field.setHidden(true);
        }
    }
}
