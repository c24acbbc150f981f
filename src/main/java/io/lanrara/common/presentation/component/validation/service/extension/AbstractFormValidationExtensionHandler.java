/*
 * Gives form validation handlers do-nothing defaults, so a subclass overrides only the hook it
 * needs.
 */
package io.lanrara.common.presentation.component.validation.service.extension;

import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.validation.ValidationItem;
import io.lanrara.common.presentation.component.validation.service.exception.ValidateItemException;

import java.util.Collection;
import java.util.List;

/**
 * Base of the form validation handlers: checks nothing and adds no item.
 */
public abstract class AbstractFormValidationExtensionHandler implements FormValidationExtensionHandler {

    /**
     * Returning without throwing lets every item pass, so the helper's loop goes on to the next
     * item.
     */
    @Override
    public void validateItem(Collection<Field<?, ?>> fields, Field<?, ?> field, ValidationItem item) throws ValidateItemException {
    }

    @Override
    public ExtensionResultStatusType createValidationItem(ExtensionResultHolder<List<ValidationItem>> resultHolder, Field<?, ?> field, AdminField adminField) {
        // Reports NOT_HANDLED and leaves the list in the holder untouched, so the items already
        // built stay as they are.
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
