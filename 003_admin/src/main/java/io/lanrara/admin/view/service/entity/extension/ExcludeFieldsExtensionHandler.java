/*
 * Hides fields on a built entity form according to the request. When the request carries a
 * non-empty exclude-field array, those names are passed to the form's hideFields; otherwise the
 * form is left as it is. The handler returns HANDLED_CONTINUE in both cases.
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

import javax.annotation.Resource;

import org.apache.commons.lang3.ArrayUtils;

/**
 * The priority is Integer.MAX_VALUE, the same value that RevisionHistoryExtensionHandler declares.
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 2147483647)
public class ExcludeFieldsExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    public static final String SHOW_LIST = "SHOW_LIST";
    public static final String CURRENT_STATUS = "CURRENT_STATUS";

    @Resource(name = "rcmEntityHistoryManageService")
    protected EntityHistoryManageService entityHistoryManageService;

    @Override
    protected Class<?> getAssignableClass() {
        return StatusHistory.class;
    }

    @Override
    public ExtensionResultStatusType postViewEntityForm(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityRequest request, ExtensionResultHolder<EntityForm> resultHolder) {
        EntityForm entityForm = resultHolder.getResult();
        // isNotEmpty is false for a null array and for a zero-length one, so neither case reaches
        // hideFields.
        if (ArrayUtils.isNotEmpty(request.getExcludeFields())) {
            entityForm.hideFields(request.getExcludeFields());
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }
}
