/*
 * Extension handler, registered with the entity metadata analyzer manager at priority 100, that
 * creates form fields for properties whose presentation type is COMPONENT. For that type it builds
 * a ComponentField named after the property, stores it in the result holder and returns
 * HANDLED_STOP. For every other type it returns NOT_HANDLED and leaves the holder untouched. Of
 * its inputs it reads only the type and the property name.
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

@RegisterExtensionHandler(manager = "rcmEntityMetadataAnalyzerExtensionManager", priority = 100)
public class ComponentFieldAnalyzerExtensionHandler implements EntityMetadataAnalyzerExtensionHandler {

  @Override
  public ExtensionResultStatusType initializeField(String entityClassName, AdminField config, String propertyName, PresentationFieldType type,
      FieldMetadata overrideMetadata, ExtensionResultHolder<Field<?, ?>> erh) {
    // A null type throws NullPointerException here, because equals is called on the type argument.
    if (type.equals(PresentationFieldType.COMPONENT)) {
      ComponentField componentField = new ComponentField(propertyName);
      erh.setResult(componentField);
      return ExtensionResultStatusType.HANDLED_STOP;
    }
    return ExtensionResultStatusType.NOT_HANDLED;
  }
}
