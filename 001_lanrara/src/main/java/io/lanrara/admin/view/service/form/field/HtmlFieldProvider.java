/*
 * Builds and manages Quill rich-text editors for HTML-type form fields as a Spring service plugged
 * into AbstractFieldProvider. create configures a new editor from an HtmlField: a reduced toolbar,
 * a size and a starting value. The other overrides read, clear, set, flag invalid and disable that
 * editor. Read-only display of an HtmlField is handed to the base class's text rendering, and
 * getOrder supplies the HTML provider priority.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.components.editor.QuillEditor;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HtmlField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class HtmlFieldProvider extends AbstractFieldProvider<QuillEditor, String> {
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
        // The cast relies on every field of type HTML being an HtmlField, since canHandleCreate
        // checks only the type; any other class throws ClassCastException here.
        HtmlField htmlField = (HtmlField) field;
        QuillEditor quillEditor = new QuillEditor(field.getName(), field.getHelpText());
        quillEditor.getToolbarConfigurator().noFontDecorators().noCodeBlocks().noFonts().initEditor();
        quillEditor.setWidthFull();
        // With a height set, the editor gets that fixed height and full width; otherwise it fills
        // its container in both directions.
        if (StringUtils.isNotEmpty(htmlField.getHeight())) {
            quillEditor.setHeight(htmlField.getHeight());
        } else {
            quillEditor.setSizeFull();
        }
        // A non-empty caller default wins over the field's own value. For example, default "" and
        // field value "<p>x</p>" gives "<p>x</p>". If both are empty, the editor keeps its initial
        // content.
        defaultValue = StringUtils.defaultIfEmpty(defaultValue, field.getValue());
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
        // Read-only is done by disabling the whole editor, so it also blocks interaction, not just
        // editing.
        component.setEnabled(false);
    }

    @Override
    public boolean canHandleGetReadOnlyValue(Field<?, ?> field) {
        // This checks the field's class, whereas canHandleCreate checks its type enum.
        return field instanceof HtmlField;
    }

    @Override
    public Component getReadOnlyValue(Field<?, ?> field) {
        return super.getReadOnlyTextFieldValue(field);
    }
}
