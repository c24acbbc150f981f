/*
 * Turns LongTextField models into full-width Vaadin TextArea components and reads their text back
 * for the form. create sizes the area from the model and fills it. When a maximum length is set,
 * create also adds a live character counter. The other overrides clear, validate and disable the
 * area in place.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.textfield.TextArea;

import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.LongTextField;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class LongTextFieldProvider extends AbstractFieldProvider<TextArea, String> {
    /**
     * Tag value returned by getDistinctFieldAttribute to mark text areas built by this provider.
     */
    private static final String LONG_TEXT_FIELD = "longTextField";

    @Override
    protected String getDistinctFieldAttribute() {
        return LONG_TEXT_FIELD;
    }

    @Override
    protected void resetFormValues(TextArea field) {
        field.clear();
    }

    @Override
    protected String getInputValue(TextArea field) {
        return field.getValue();
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        return field instanceof TextArea;
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof LongTextField;
    }

    @Override
    protected TextArea create(Field<?, ?> field, String defaultValue) {
        // Null becomes "", so the value passed on below is never null.
        defaultValue = StringUtils.defaultIfEmpty(defaultValue, "");
        LongTextField longTextField = (LongTextField) field;
        TextArea textArea = new TextArea();
        textArea.setHeight(longTextField.getHeight());
        // The field's own value wins over the default: value "abc" with default "x" gives "abc",
        // while a null value with a null default gives "".
        textArea.setValue(StringUtils.defaultIfEmpty(field.getValue(), defaultValue));
        textArea.setWidthFull();
        // Without a maximum length the area gets no length limit and no counter.
        if (Objects.nonNull(longTextField.getMaxLength())) {
            textArea.setMaxLength(longTextField.getMaxLength());
            textArea.addValueChangeListener(valueChangeEvent -> {
                AbstractField.ComponentValueChangeEvent<TextArea, String> event = valueChangeEvent;
                event.getSource().setHelperText(event.getValue().length() + "/" + longTextField.getMaxLength());
            });
        }
        return textArea;
    }

    @Override
    protected void setComponentValue(TextArea component, String value) {
        component.setValue(value);
    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.LONGTEXT.getOrder();
    }

    @Override
    public void setInvalid(TextArea field, String errorMessage) {
        field.setInvalid(true);
        field.setErrorMessage(errorMessage);
    }

    @Override
    public void resetValidation(TextArea field) {
        field.setInvalid(false);
        // Clearing the message with the flag keeps a stale error from reappearing later.
        field.setErrorMessage("");
    }

    @Override
    public void setReadonly(TextArea component) {
        component.setEnabled(false);
    }
}
