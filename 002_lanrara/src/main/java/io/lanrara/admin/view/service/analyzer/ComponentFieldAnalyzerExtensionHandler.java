/*
 * Turns a field whose presentation type is COMPONENT into a ComponentField named after the field,
 * stores it in the result holder and stops further handlers; any other type is passed on as
 * NOT_HANDLED.
 */
package io.lanrara.admin.view.service.analyzer;

import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.FieldMetadata;
import io.lanrara.common.presentation.type.PresentationFieldType;

/**
 * ComponentFieldAnalyzerExtensionHandler
 */
@RegisterExtensionHandler(manager = EntityMetadataAnalyzerExtensionManager.NAME, priority = 100)
public class ComponentFieldAnalyzerExtensionHandler implements EntityMetadataAnalyzerExtensionHandler {
    @Override
    public ExtensionResultStatusType initializeField(String entityClassName, AdminField fieldAnnotation, String fieldName, PresentationFieldType fieldType, FieldMetadata overrideMetadata, ExtensionResultHolder<Field<?, ?>> erh) {
        // fieldType must be non-null, since equals is called on it; the annotation, entity class
        // name and override metadata are not used by this handler.
        if(fieldType.equals(PresentationFieldType.COMPONENT)) {
            ComponentField componentField = new ComponentField(fieldName);

            erh.setResult(componentField);
            return ExtensionResultStatusType.HANDLED_STOP;
        }
        // Leaves the holder untouched so a later handler can fill it.
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
