/*
 * Contract for handlers plugged into the entity metadata analyzer: each builds the Field for one
 * entity field or reports through its status that it did not.
 */
package io.lanrara.admin.view.service.analyzer;

import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.FieldMetadata;
import io.lanrara.common.presentation.type.PresentationFieldType;

/**
 * EntityMetadataAnalyzerExtensionHandler
 */
public interface EntityMetadataAnalyzerExtensionHandler extends ExtensionHandler {

    /**
     * Implementations put any Field they build into resultHolder and return a status such as
     * HANDLED_STOP or NOT_HANDLED.
     */
    ExtensionResultStatusType initializeField(String entityClassName, AdminField fieldAnnotation, String fieldName, PresentationFieldType fieldType, FieldMetadata overrideMetadata, ExtensionResultHolder<Field<?, ?>> resultHolder);

}
