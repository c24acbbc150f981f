/*
 * Hides, on any viewed entity form, the fields the request lists for exclusion. It is registered
 * at Integer.MAX_VALUE, the largest priority value among the handlers shown, and returns
 * HANDLED_CONTINUE whether or not anything was hidden.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.revision.domain.StatusHistory;
import io.lanrara.admin.revision.service.EntityHistoryManageService;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = Integer.MAX_VALUE)
public class ExcludeFieldsExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
    public static final String SHOW_LIST = "SHOW_LIST";
    public static final String CURRENT_STATUS = "CURRENT_STATUS";
    protected final EntityHistoryManageService entityHistoryManageService;

    public ExcludeFieldsExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager, @Qualifier("rcmEntityHistoryManageService") EntityHistoryManageService entityHistoryManageService) {
        this.entityHistoryManageService = entityHistoryManageService;
    }

    /**
     * StatusHistory is the exact class the inherited sub-collection callbacks match on;
     * postViewEntityForm ignores it and acts on every form.
     */
    @Override
    protected Class<?> getAssignableClass() {
        return StatusHistory.class;
    }

    @Override
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
        EntityForm entityForm = resultHolder.getResult();
        // ArrayUtils.isNotEmpty is false for both a null and an empty array, so either one leaves
        // the form untouched.
        if (ArrayUtils.isNotEmpty(request.getExcludeFields())) {
            entityForm.hideFields(request.getExcludeFields());
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }
}
