/*
 * Creates an EditorJs block editor for each BlockEditorField and reads its content back as a
 * string. Values, validation state and read-only mode are passed straight to the editor component.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.components.editor.EditorJs;
import io.lanrara.common.presentation.component.field.BlockEditorField;
import io.lanrara.common.presentation.component.field.Field;

import org.apache.commons.lang3.StringUtils;

public class BlockEditorFieldProvider extends AbstractFieldProvider<EditorJs, String> {

	private static final String FIELD_NAME = "blockField";
	
	@Override
	protected String getDistinctFieldAttribute() {
		return FIELD_NAME;
	}

	@Override
	protected boolean canHandleGetValue(Component field) {
		return field instanceof EditorJs;
	}

	@Override
	protected void resetFormValues(EditorJs field) {
		field.clear();
	}

	@Override
	protected String getInputValue(EditorJs field) {
		return field.getValue();
	}

	@Override
	protected boolean canHandleCreate(Field<?, ?> field) {
		return field instanceof BlockEditorField;
	}

	@Override
	protected EditorJs create(Field<?, ?> field, String defaultValue) {
		// A blank default, meaning null, empty or whitespace only, falls back to the field's own
		// value cast to String. For example, "  " yields the field's value, and a non-String value
		// makes the cast throw ClassCastException.
		defaultValue = (String) StringUtils.defaultIfBlank(defaultValue, (String)field.getValue());
		EditorJs editorJs = new EditorJs(field.getName(),defaultValue, field.isReadOnly());
		return editorJs;
	}

	@Override
	public void setInvalid(EditorJs field, String errorMessage) {
		field.setInvalid(true);
		field.setErrorMessage(errorMessage);
	}

	@Override
	public void resetValidation(EditorJs field) {
		// Only the invalid flag is cleared here. Any error message set earlier by setInvalid stays
		// on the editor.
		field.setInvalid(false);
	}

	@Override
	public void setComponentValue(EditorJs component, String value) {
		component.setValue(value);
	}

	@Override
	public void setReadonly(EditorJs component) {
		component.setReadOnly(true);
	}

	@Override
	public int getOrder() {
		return FieldProviderPriority.BLOCK.getOrder();
	}

}
