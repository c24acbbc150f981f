/*
 * Plugs SummerNoteField into the form-field provider framework. Fields typed HTML are built here,
 * their values are read through getValue and reset through clear, and validation maps onto
 * setInvalid. The sort position comes from FieldProviderPriority.HTML.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.components.editor.SummerNoteField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HtmlField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import org.apache.commons.lang3.StringUtils;

public class SummerNoteHtmlFieldProvider extends AbstractFieldProvider<SummerNoteField, String> {

    /**
     * Must equal the attribute each SummerNoteField sets on itself.
     */
    private static final String FIELD_ATTRIBUTE = "htmlField";

    @Override
    protected String getDistinctFieldAttribute() {
        return FIELD_ATTRIBUTE;
    }

    @Override
    protected void resetFormValues(SummerNoteField field) {
        field.clear();
    }

    @Override
    protected String getInputValue(SummerNoteField field) {
        return field.getValue();
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        return field instanceof SummerNoteField;
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field.getType().equals(PresentationFieldType.HTML);
    }

    @Override
    protected SummerNoteField create(Field<?, ?> field, String defaultValue) {
        // Relies on HTML-typed fields being HtmlField instances; any other class throws
        // ClassCastException.
        HtmlField htmlField = (HtmlField) field;
        // A null or empty default falls back to the field's own value, e.g. "" with field value
        // "<p>x</p>" yields "<p>x</p>".
        defaultValue = StringUtils.defaultIfEmpty(defaultValue, field.getValue());
        SummerNoteField summerNoteField = new SummerNoteField(htmlField, defaultValue);
        return summerNoteField;
    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.HTML.getOrder();
    }

    @Override
    public void setInvalid(SummerNoteField field, String errorMessage) {
        field.setInvalid(true, errorMessage);
    }

    @Override
    public void resetValidation(SummerNoteField field) {
        field.setInvalid(false, null);
    }

    @Override
    public void setReadonly(SummerNoteField component) {
        // Goes through setEnabled(false), which also disables the editor on the client.
        component.setEnabled(false);
    }

    @Override
    public boolean canHandleGetReadOnlyValue(Field<?, ?> field) {
        // Tests the class rather than the field type, unlike canHandleCreate.
        return field instanceof HtmlField;
    }

    @Override
    public Component getReadOnlyValue(Field<?, ?> field) {
        return super.getReadOnlyTextFieldValue(field);
    }
}
