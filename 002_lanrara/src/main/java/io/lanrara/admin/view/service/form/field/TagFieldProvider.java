/*
 * Creates and manages the tag input for fields declared as StringListField, carrying the whole
 * list as a single string. create hands the field's name, property name, starting value, required
 * flag, allowed values and maximum size to the TagField. The remaining overrides read that string
 * form, write it back, clear it, flag validation errors and disable the component.
 */
package io.lanrara.admin.view.service.form.field;

import com.google.gson.Gson;
import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.theme.metronic.fields.TagField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.StringListField;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class TagFieldProvider extends AbstractFieldProvider<TagField, String> {

	private static final String TAG_FIELD_ATTRIBUTE = "tagField";

	static Gson gson = new Gson();

	@Override
	protected String getDistinctFieldAttribute() {
		return TAG_FIELD_ATTRIBUTE;
	}

	@Override
	protected boolean canHandleGetValue(Component field) {
		return field instanceof TagField;
	}

	@Override
	protected void resetFormValues(TagField field) {
		field.clear();
	}

	@Override
	protected String getInputValue(TagField field) {
		return field.getStringValue();
	}

	@Override
	protected boolean canHandleCreate(Field<?, ?> field) {
		return field instanceof StringListField;
	}

	@Override
	protected TagField create(Field<?, ?> field, String defaultValue) {

		StringListField listField = (StringListField) field;

		String propertyName = listField.getPropertyName();
		String name = listField.getName();

		// The field's stored value has priority, and the caller's default applies only when it is
		// empty. A missing default becomes an empty string, so the constructor never receives
		// null.
		String value = listField.getValue();
		if (StringUtils.isEmpty(value)) {
			value = StringUtils.defaultIfEmpty(defaultValue, "");
		}

		TagField tagField = new TagField(name, propertyName, value, field.isRequired(), listField.getAvailableValues(), listField.getMaxSize());
		// Read-only fields are marked read-only at creation; this is separate from setReadonly,
		// which disables the component instead.
		if (field.isReadOnly()) {
			tagField.setReadOnly(true);
		}
		return tagField;
	}

	@Override
	protected void setComponentValue(TagField component, String value) {
		component.setValue(value);
	}

	@Override
	public void setInvalid(TagField field, String errorMessage) {
		field.setInvalid(true);
		field.setErrorMessage(errorMessage);
	}

	@Override
	public void resetValidation(TagField field) {
		field.setInvalid(false);
		field.setErrorMessage("");
	}

	@Override
	public void setReadonly(TagField component) {
		component.setEnabled(false);
	}

	@Override
	public int getOrder() {
		return FieldProviderPriority.STRING_LIST.getOrder();
	}
}
