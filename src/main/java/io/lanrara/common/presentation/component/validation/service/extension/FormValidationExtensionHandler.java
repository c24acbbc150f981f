package io.lanrara.common.presentation.component.validation.service.extension;

import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.validation.ValidationItem;
import io.lanrara.common.presentation.component.validation.service.exception.ValidateItemException;

import java.util.Collection;
import java.util.List;

/**
 * Handlers of the form validation manager: they add validation items for a field from its
 * AdminField, and check a field's input against an item.
 */
public interface FormValidationExtensionHandler extends ExtensionHandler {

    /**
     * Throws when the field's input fails the item; items the handler does not know pass.
     */
    void validateItem(Collection<Field<?, ?>> fields, Field<?, ?> field, ValidationItem item) throws ValidateItemException;

    /**
     * Appends the handler's items to the list the holder carries.
     */
    ExtensionResultStatusType createValidationItem(ExtensionResultHolder<List<ValidationItem>> resultHolder, Field<?, ?> field, AdminField adminField);
}
