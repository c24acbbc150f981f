/*
 * Replaces raw user keys in the createdBy and updatedBy fields of a viewed entity form with
 * readable user names, and hides either field when it holds no value. It is registered at the same
 * priority as the comments handler and reports HANDLED_CONTINUE for every form.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.domain.template.presentation.HasAudit;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = Integer.MAX_VALUE - 100)
public class AuditExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    public AuditExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager")AdminModuleExtensionManager moduleManager) {
    }

    /**
     * Target of the inherited exact-class sub-collection matching; postViewEntityForm below never
     * checks it, so every viewed form is processed.
     */
    @Override
    protected Class<?> getAssignableClass() {
        return HasAudit.class;
    }

    @Override
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
        EntityForm entityForm = resultHolder.getResult();
        setUserNames(entityForm, "createdBy", "updatedBy");
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * Property names missing from the form are skipped, so forms without audit fields pass through
     * unchanged.
     */
    private void setUserNames(EntityForm entityForm, String... propertyNames) {
        if (ArrayUtils.isNotEmpty(propertyNames)) {
            Arrays.stream(propertyNames).forEach(pn -> {
                if (entityForm.getFields().containsKey(pn)) {
                    Field field = entityForm.getFields().get(pn);
                    setUserName(field);
                }
            });
        }
    }

    /**
     * Expects the field value to be a String user key, or the cast fails. A blank value hides the
     * field. A known user is shown as name plus login name in parentheses, e.g. name Admin and
     * login admin give Admin(admin). An unknown user leaves the field visible and unchanged. The
     * base class's sub-collection forms use getUserDisplayValue instead and never hide fields.
     */
    private void setUserName(Field field) {
        String createdBy = (String)field.getValue();
        if (StringUtils.isNotBlank(createdBy)) {
            User user = UserServiceHelper.getUserData(createdBy);
            if (user != null) {
                String creator = user.getName() + "(" + user.getLoginName() + ")";
                field.setDisplayValue(creator);
            }
        } else {
            field.setHidden(true);
        }
    }
}
