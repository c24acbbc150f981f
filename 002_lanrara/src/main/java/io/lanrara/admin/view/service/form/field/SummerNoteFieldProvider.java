/*
 * Builds and drives the HTML editor used for form fields whose presentation type is HTML, as one
 * of the AbstractFieldProvider implementations. create turns the field definition into a
 * full-width editor. The other overrides read and write its string value, clear it, show or reset
 * validation errors, and disable it for read-only forms. Creation is chosen by presentation type
 * and value reading by component class. Read-only display of an HtmlField goes through the base
 * class's shared text rendering.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.components.editor.SummerNoteEditor;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HtmlField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class SummerNoteFieldProvider extends AbstractFieldProvider<SummerNoteEditor, String> {

	private static final String FIELD_ATTRIBUTE = "htmlField";

	@Override
	protected String getDistinctFieldAttribute() {
		return FIELD_ATTRIBUTE;
	}

	@Override
	protected void resetFormValues(SummerNoteEditor field) {
		field.clear();
	}

	@Override
	protected String getInputValue(SummerNoteEditor field) {
		return field.getValue();
	}

	@Override
	protected boolean canHandleGetValue(Component field) {
		return field instanceof SummerNoteEditor;
	}

	@Override
	protected boolean canHandleCreate(Field<?, ?> field) {
		return field.getType().equals(PresentationFieldType.HTML);
	}

	@Override
	protected SummerNoteEditor create(Field<?, ?> field, String defaultValue) {

		// The cast relies on canHandleCreate having matched the HTML type; a field of that type
		// that is not an HtmlField would fail here with a ClassCastException.
		HtmlField htmlField = (HtmlField) field;

		// A null or empty default falls back to the field's own value, so the setValue below runs
		// whenever either of the two has text.
		defaultValue = StringUtils.defaultIfEmpty(defaultValue, field.getValue());

		SummerNoteEditor summerNoteEditor = new SummerNoteEditor(field.getPropertyName(), field.getValue(), field.getName(), field.getHelpText());
		summerNoteEditor.setWidthFull();

		// An explicit height wins; without one the editor is sized to fill its container in both
		// directions.
		if (StringUtils.isNotEmpty(htmlField.getHeight())) {
			summerNoteEditor.setHeight(htmlField.getHeight());
		} else {
			summerNoteEditor.setSizeFull();
		}

		// The value passed to the constructor is replaced only by non-empty text, so an empty
		// default never blanks it.
		if (StringUtils.isNotEmpty(defaultValue)) {
			summerNoteEditor.setValue(defaultValue);
		}

		summerNoteEditor.setHelperText(htmlField.getHelpText());

		return summerNoteEditor;
	}

	@Override
	protected void setComponentValue(SummerNoteEditor component, String value) {
		component.setValue(value);
	}

	@Override
	public int getOrder() {
		return FieldProviderPriority.HTML.getOrder();
	}

	@Override
	public void setInvalid(SummerNoteEditor field, String errorMessage) {
		field.setInvalid(true);
		field.setErrorMessage(errorMessage);
	}

	@Override
	public void resetValidation(SummerNoteEditor field) {
		field.setInvalid(false);
		field.setErrorMessage("");
	}

	@Override
	public void setReadonly(SummerNoteEditor component) {
		component.setEnabled(false);
	}

	@Override
	public boolean canHandleGetReadOnlyValue(Field<?, ?> field) {
		return field instanceof HtmlField;
	}

	@Override
	public Component getReadOnlyValue(Field<?, ?> field) {
		return super.getReadOnlyTextFieldValue(field);
	}
}
