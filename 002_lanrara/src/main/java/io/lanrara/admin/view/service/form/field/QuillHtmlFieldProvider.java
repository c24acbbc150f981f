/*
 * Provides a Quill rich-text editor for fields of the HTML presentation type. create configures
 * the editor's toolbar, size, value and help text from an HtmlField definition. In read-only mode
 * an HtmlField is shown through the superclass's text display instead of an editor. Values move in
 * and out of the editor as strings.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.components.editor.QuillEditor;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HtmlField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import org.apache.commons.lang3.StringUtils;

public class QuillHtmlFieldProvider extends AbstractFieldProvider<QuillEditor, String> {

    private static final String FIELD_ATTRIBUTE = "htmlField";

    @Override
    protected String getDistinctFieldAttribute() {
        return FIELD_ATTRIBUTE;
    }

    @Override
    protected void resetFormValues(QuillEditor field) {
        field.clear();
    }

    @Override
    protected String getInputValue(QuillEditor field) {
        return field.getValue();
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        return field instanceof QuillEditor;
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field.getType().equals(PresentationFieldType.HTML);
    }

    @Override
    protected QuillEditor create(Field<?, ?> field, String defaultValue) {
        // The cast assumes that every HTML-typed field is an HtmlField, since canHandleCreate
        // checks only the type.
        HtmlField htmlField = (HtmlField) field;
        defaultValue = StringUtils.defaultIfEmpty(defaultValue, field.getValue());
        QuillEditor quillEditor = new QuillEditor(field.getName(), field.getHelpText());
        // initEditor comes last in the chain, after the calls that drop font decorators, code
        // blocks and fonts from the toolbar.
        quillEditor.getToolbarConfigurator().noFontDecorators().noCodeBlocks().noFonts().initEditor();
        quillEditor.setWidthFull();
        // A height from the definition fixes the editor's height under full width. Without one,
        // setSizeFull makes the editor fill its container in both directions.
        if (StringUtils.isNotEmpty(htmlField.getHeight())) {
            quillEditor.setHeight(htmlField.getHeight());
        } else {
            quillEditor.setSizeFull();
        }
        // An empty default leaves the editor at its initial content rather than setting an empty
        // string.
        if (StringUtils.isNotEmpty(defaultValue)) {
            quillEditor.setValue(defaultValue);
        }
        quillEditor.setHelperText(htmlField.getHelpText());
        return quillEditor;
    }

    @Override
    protected void setComponentValue(QuillEditor component, String value) {
        component.setValue(value);
    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.HTML.getOrder();
    }

    @Override
    public void setInvalid(QuillEditor field, String errorMessage) {
        field.setInvalid(true);
        field.setErrorMessage(errorMessage);
    }

    @Override
    public void resetValidation(QuillEditor field) {
        field.setInvalid(false);
        field.setErrorMessage("");
    }

    @Override
    public void setReadonly(QuillEditor component) {
        component.setEnabled(false);
    }

    @Override
    public boolean canHandleGetReadOnlyValue(Field<?, ?> field) {
        return field instanceof HtmlField;
    }

    /**
     * Read-only display reuses the superclass text presentation for the field, so no editor is
     * built in that mode.
     */
    @Override
    public Component getReadOnlyValue(Field<?, ?> field) {
        return super.getReadOnlyTextFieldValue(field);
    }
}
