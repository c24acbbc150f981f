/*
 * Turns ReferencedField definitions into ManyToOneField components whose value is a String, and
 * reads, resets, sets and validates that value. The component receives the whole definition at
 * creation together with the resolved starting value.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.theme.metronic.fields.ManyToOneField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.ReferencedField;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ReferenceFieldProvider extends AbstractFieldProvider<ManyToOneField, String> {

    public ReferenceFieldProvider() {
    }

    private static final String REFERENCED_FIELD = "referencedField";

    @Override
    protected String getDistinctFieldAttribute() {
        return REFERENCED_FIELD;
    }

    @Override
    protected void resetFormValues(ManyToOneField field) {
        field.reset();
    }

    @Override
    protected String getInputValue(ManyToOneField field) {
        return field.getValue();
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        return field instanceof ManyToOneField;
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof ReferencedField;
    }

    @Override
    protected ManyToOneField create(Field<?, ?> field, String defaultValue) {
        final ReferencedField referencedField = (ReferencedField) field;
        // defaultIfEmpty keeps a whitespace-only default; only a null or "" default falls back to
        // the definition's value.
        defaultValue = StringUtils.defaultIfEmpty(defaultValue, referencedField.getValue());
        return new ManyToOneField(referencedField, defaultValue);
    }

    @Override
    protected void setComponentValue(ManyToOneField component, String value) {
        component.setValue(value);
    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.REFERENCED.getOrder();
    }

    @Override
    public void setInvalid(ManyToOneField field, String errorMessage) {
        field.setInvalid(true);
        field.setErrorMessage(errorMessage);
    }

    /**
     * Clears both the flag and the message, so no stale error text remains once validation passes.
     */
    @Override
    public void resetValidation(ManyToOneField field) {
        field.setInvalid(false);
        field.setErrorMessage("");
    }

    @Override
    public void setReadonly(ManyToOneField component) {
        component.setEnabled(false);
    }
}
