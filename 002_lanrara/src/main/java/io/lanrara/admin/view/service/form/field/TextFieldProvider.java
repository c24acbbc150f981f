/*
 * Builds the plain text input for general string fields and handles reading, writing, clearing,
 * validation display and disabling for it. create resolves the starting value, masks it when the
 * field is read-only, and resolves label and helper text through message lookup. Creation is
 * limited to a GeneralField of STRING type. The read-only rendering path is claimed for
 * LongTextField and delegates to the base class.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.LongTextField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class TextFieldProvider extends AbstractFieldProvider<TextField, String> {

	private static final String TEXT_ATTRIBUTE = "generalTextField";

	@Override
	protected String getDistinctFieldAttribute() {
		return TEXT_ATTRIBUTE;
	}

	@Override
	protected void resetFormValues(TextField field) {
		field.clear();
	}

	@Override
	protected String getInputValue(TextField field) {
		return field.getValue();
	}

	@Override
	protected boolean canHandleGetValue(Component field) {
		return field instanceof TextField;
	}

	@Override
	protected boolean canHandleCreate(Field<?, ?> field) {
		return field instanceof GeneralField && field.getType().equals(PresentationFieldType.STRING);
	}

	@Override
	protected TextField create(Field<?, ?> field, String defaultValue) {

		// The value is taken from the first non-null of the default, the input value and the
		// stored value. For example, default null, input null and stored "abc" give "abc". An
		// empty-string default is not null, so it still wins over both.
		String value = defaultValue;
		if (value == null) {
			value = field.getInputValue();
			if (value == null) {
				value = field.getValue();
			}
		}

		// Read-only values are masked before they are shown, whichever source they came from.
		if (field.isReadOnly()) {
			value = field.getMaskedValue(value);
		}

		TextField textField = new TextField();
		textField.setLabel(MessageSourceHelper.getMessage(field.getName()));
		textField.setRequired(field.isRequired());
		// Null or empty becomes "", so the component always receives a string.
		textField.setValue(StringUtils.defaultIfEmpty(value, ""));
		textField.setHelperText(MessageSourceHelper.getMessage(field.getHelpText()));
		textField.setPlaceholder(field.getPlaceHolder());
		// For read-only fields a non-null display value replaces the masked value set just above.
		if (field.isReadOnly() && field.getDisplayValue() != null) {
			textField.setValue(field.getDisplayValue());
		}
		return textField;
	}

	@Override
	protected void setComponentValue(TextField component, String value) {
		component.setValue(value);
	}

	@Override
	public int getOrder() {
		return FieldProviderPriority.GENERAL.getOrder();
	}

	@Override
	public void setInvalid(TextField field, String errorMessage) {
		field.setInvalid(true);
		field.setErrorMessage(errorMessage);
	}

	@Override
	public void resetValidation(TextField field) {
		field.setInvalid(false);
		field.setErrorMessage("");
	}

	@Override
	public void setReadonly(TextField component) {
		component.setEnabled(false);
	}

	@Override
	public boolean canHandleGetReadOnlyValue(Field<?, ?> field) {
		return field instanceof LongTextField;
	}

	@Override
	public Component getReadOnlyValue(Field<?, ?> field) {
		return getReadOnlyTextFieldValue(field);
	}
}
