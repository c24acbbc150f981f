/*
 * Builds Vaadin PasswordField inputs for general fields typed PASSWORD or PASSWORD_CONFIRM, reads
 * their text back and clears them on reset. Both password types share this one component, so a
 * confirmation field is created exactly like the password it repeats.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.textfield.PasswordField;

import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class PasswordFieldProvider extends AbstractFieldProvider<PasswordField, String> {

    private static final String FIELD_ATTRIBUTE = "passwordField";

    public PasswordFieldProvider() {
    }

    @Override
    protected String getDistinctFieldAttribute() {
        return FIELD_ATTRIBUTE;
    }

    @Override
    protected void resetFormValues(PasswordField field) {
        field.clear();
    }

    @Override
    protected String getInputValue(PasswordField field) {
        return field.getValue();
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        return field instanceof PasswordField;
    }

    /**
     * Both conditions must hold: a GeneralField of another type, or a non-general field typed
     * PASSWORD, is not claimed.
     */
    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof GeneralField && (field.getType().equals(PresentationFieldType.PASSWORD) || field.getType().equals(PresentationFieldType.PASSWORD_CONFIRM));
    }

    @Override
    protected PasswordField create(Field<?, ?> field, String defaultValue) {
        final PasswordField passwordField = new PasswordField();
        passwordField.setClearButtonVisible(true);
        // Picks the first non-empty of the passed default and the definition's value, ending with
        // "" so the input never receives null. For example, a default of "" with a stored "abc"
        // yields "abc", and two nulls yield "".
        passwordField.setValue(StringUtils.defaultIfEmpty(StringUtils.defaultIfEmpty(defaultValue, field.getValue()), ""));
        return passwordField;
    }

    @Override
    protected void setComponentValue(PasswordField component, String value) {
        component.setValue(value);
    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.PASSWORD.getOrder();
    }

    @Override
    public void setInvalid(PasswordField field, String errorMessage) {
        field.setInvalid(true);
        field.setErrorMessage(errorMessage);
    }

    @Override
    public void resetValidation(PasswordField field) {
        field.setInvalid(false);
        field.setErrorMessage("");
    }

    @Override
    public void setReadonly(PasswordField component) {
        component.setEnabled(false);
    }

}
