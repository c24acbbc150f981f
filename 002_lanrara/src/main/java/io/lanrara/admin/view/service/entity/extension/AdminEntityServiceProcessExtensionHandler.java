/*
 * Declares hooks that can replace how the entity service builds metadata and entity lists for a
 * section, and how sub-collection records are loaded.
 * AbstractAdminEntityServiceProcessExtensionHandler supplies NOT_HANDLED defaults for all six.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.data.CollectionFieldHolder;
import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

public interface AdminEntityServiceProcessExtensionHandler extends ExtensionHandler {
	/**
	 * Override hooks receive a typed holder for the replacement metadata or list, keyed by the
	 * entity class and the SectionType.
	 */
	ExtensionResultStatusType overrideEntityMetadata(Class<?> metadataEntityClass, SectionType sectionType, ExtensionResultHolder<EntityMetadata> resultHolder);

	ExtensionResultStatusType overrideCreateEntityList(Class<?> metadataEntityClass, EntityMetadata entityMetadata, SectionType sectionType, ExtensionResultHolder<EntityList> resultHolder);

	ExtensionResultStatusType overrideEntityList(Class<?> metadataEntityClass, EntityMetadata entityMetadata, SectionType sectionType, ExtensionResultHolder<EntityList> resultHolder);

	/**
	 * Here the CollectionFieldHolder is passed directly. In
	 * AdminEntityServiceExtensionHandler.getSubCollectionRecords it is wrapped in a result holder.
	 */
	ExtensionResultStatusType overrideSubCollectionRecords(CollectionFieldHolder holder);

    ExtensionResultStatusType setModifyAllFeature(final EntityMetadata entityMetadata, final Class<?> metadataEntityClass, final EntityList entityList);

	ExtensionResultStatusType getEntityListHeader(final CollectionField<?> collectionField, final ExtensionResultHolder resultHolder);
}
