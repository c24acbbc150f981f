/*
 * Gives each method of the process extension handler interface a default body that returns
 * NOT_HANDLED. A subclass overrides only the hooks it takes over, and every other hook declines.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

import static io.lanrara.common.extension.ExtensionResultStatusType.NOT_HANDLED;

/**
 * Unlike the module base class, this one is not declared abstract, so an instance of it on its own
 * declines every process hook.
 */
public class AbstractAdminEntityServiceProcessExtensionHandler implements AdminEntityServiceProcessExtensionHandler {
	@Override
	public ExtensionResultStatusType overrideEntityMetadata(Class<?> metadataEntityClass, SectionType sectionType, ExtensionResultHolder<EntityMetadata> resultHolder) {
		return NOT_HANDLED;
	}

	@Override
	public ExtensionResultStatusType overrideCreateEntityList(Class<?> metadataEntityClass, EntityMetadata metadata, SectionType sectionType, ExtensionResultHolder<EntityList> resultHolder) {
		return NOT_HANDLED;
	}

	@Override
	public ExtensionResultStatusType overrideEntityList(Class<?> metadataEntityClass, EntityMetadata entityMetadata, SectionType sectionType, ExtensionResultHolder<EntityList> resultHolder) {
		return NOT_HANDLED;
	}

	@Override
	public ExtensionResultStatusType overrideSubCollectionRecords(CollectionFieldHolder holder) {
		return NOT_HANDLED;
	}

    /**
     * There is no result holder here, so the default leaves the passed EntityList exactly as it
     * came in.
     */
    @Override
    public ExtensionResultStatusType setModifyAllFeature(final EntityMetadata entityMetadata, final Class<?> metadataEntityClass, final EntityList entityList) {
        return NOT_HANDLED;
    }

	/**
	 * The holder is raw, so this signature does not fix the type of result a handler would put in
	 * it.
	 */
	@Override
	public ExtensionResultStatusType getEntityListHeader(final CollectionField<?> collectionField, final ExtensionResultHolder resultHolder) {
		return NOT_HANDLED;
	}
}
