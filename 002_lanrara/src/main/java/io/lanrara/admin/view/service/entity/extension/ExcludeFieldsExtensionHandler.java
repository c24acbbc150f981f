/*
 * Hides the fields that an EntityRequest asks to exclude from a viewed form, for entities
 * assignable to StatusHistory. It is registered on the entity-service manager with priority
 * Integer.MAX_VALUE. It edits the form inside the holder in place and always returns
 * HANDLED_CONTINUE.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.revision.domain.StatusHistory;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Qualifier;

import static io.lanrara.common.extension.ExtensionResultStatusType.HANDLED_CONTINUE;

@RegisterExtensionHandler(manager = AdminEntityServiceExtensionManager.NAME, priority = Integer.MAX_VALUE)
public class ExcludeFieldsExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
    public static final String SHOW_LIST = "SHOW_LIST";
    public static final String CURRENT_STATUS = "CURRENT_STATUS";

	public ExcludeFieldsExtensionHandler(@Qualifier(AdminModuleExtensionManager.NAME) final AdminModuleExtensionManager moduleManager) {
	}

	@Override
	protected Class<?> getAssignableClass() {
		return StatusHistory.class;
	}

	@Override
	public ExtensionResultStatusType postViewEntityForm(final Class<?> metadataEntityClass, final EntityMetadata entityMetadata, final EntityRequest request, final ExtensionResultHolder<EntityForm> resultHolder) {
		final EntityForm entityForm = resultHolder.getResult();

		// A null or empty exclude array leaves the form unchanged; otherwise the whole array goes
		// to hideFields.
		if(ArrayUtils.isNotEmpty(request.getExcludeFields())) {
			entityForm.hideFields(request.getExcludeFields());
		}

		return HANDLED_CONTINUE;
	}
}
