/*
 * Maps time fields to a TimePicker holding LocalTime values. A value leaves the picker in two
 * forms: getInputValue formats it as a string through LocalTimeUtil, and getInputObjectValue
 * returns the LocalTime itself. The remaining overrides clear, set, flag invalid, reset validation
 * and disable the picker.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.timepicker.TimePicker;

import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.TimeField;
import io.lanrara.common.util.LocalTimeUtil;

import java.time.LocalTime;

import org.springframework.stereotype.Service;

@Service
public class TimeFieldProvider extends AbstractFieldProvider<TimePicker, LocalTime> {

	private static final String TIME_FIELD = "timeField";

	@Override
	protected String getDistinctFieldAttribute() {
		return TIME_FIELD;
	}

	@Override
	protected void resetFormValues(TimePicker field) {
		field.clear();
	}

	@Override
	protected String getInputValue(TimePicker field) {
		LocalTime time = field.getValue();
		return LocalTimeUtil.format(time);
	}

	@Override
	protected boolean canHandleGetValue(Component field) {
		return field instanceof TimePicker;
	}

	@Override
	protected boolean canHandleCreate(Field<?, ?> field) {
		return field instanceof TimeField;
	}

	@Override
	protected TimePicker create(Field<?, ?> field, LocalTime defaultValue) {
		TimeField timeField = (TimeField) field;
		TimePicker picker = new TimePicker();
		// A given default wins over the field's stored time. When both are null, the picker is
		// left empty.
		LocalTime value = defaultValue == null ? timeField.getLocalTimeValue() : defaultValue;
		if (value != null) {
			picker.setValue(value);
		}
		return picker;
	}

	@Override
	protected void setComponentValue(TimePicker component, LocalTime value) {
		component.setValue(value);
	}

	@Override
	public int getOrder() {
		return FieldProviderPriority.TIME.getOrder();
	}

	@Override
	public void setInvalid(TimePicker field, String errorMessage) {
		field.setInvalid(true);
		field.setErrorMessage(errorMessage);
	}

	@Override
	public void resetValidation(TimePicker field) {
		field.setInvalid(false);
		field.setErrorMessage("");
	}

	@Override
	public LocalTime getInputObjectValue(Component fieldComponent) {
		// The cast assumes the component is a TimePicker, the same class canHandleGetValue checks
		// for this provider.
		return ((TimePicker) fieldComponent).getValue();
	}

	@Override
	public void setReadonly(TimePicker component) {
		component.setEnabled(false);
	}
}
