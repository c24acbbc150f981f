/*
 * Renders a BooleanField as a radio group of BooleanItem options for true, false and null. create
 * and setComponentValue turn a Boolean into a selected item, and getInputObjectValue turns the
 * selection back into a Boolean. setValues writes the selection into the form's field and works
 * out whether it changed. Read-only display shows localized text instead of the radio group.
 */
package io.lanrara.admin.view.service.form.field;

import static io.lanrara.common.presentation.component.field.BooleanField.FALSE_VALUE;
import static io.lanrara.common.presentation.component.field.BooleanField.NULL_VALUE;
import static io.lanrara.common.presentation.component.field.BooleanField.TRUE_VALUE;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.data.renderer.ComponentRenderer;

import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.BooleanField.BooleanItem;
import io.lanrara.common.presentation.component.field.Field;

import java.util.Objects;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.stereotype.Service;

@Service
public class BooleanFieldProvider extends AbstractFieldProvider<RadioButtonGroup<BooleanItem>, Boolean> {

	private static final String BOOLEAN_ATTRIBUTE = "booleanField";
	
	@Override
	protected String getDistinctFieldAttribute() {
		return BOOLEAN_ATTRIBUTE;
	}

	@Override
	protected void resetFormValues(RadioButtonGroup field) {
		field.clear();
	}

	@Override
	protected String getInputValue(RadioButtonGroup field) {
		Boolean value = (Boolean)getInputObjectValue(field);
		// The literal strings "Yes" and "No" are returned, not localized text. No selection, or a
		// null Boolean, stays null.
		return BooleanUtils.toString(value, "Yes", "No", null);
	}

	@Override
	protected boolean canHandleGetValue(Component field) {
		return field instanceof RadioButtonGroup;
	}

	@Override
	protected boolean canHandleCreate(Field<?, ?> field) {
		return field instanceof BooleanField;
	}

	@Override
	protected RadioButtonGroup create(Field<?, ?> field, Boolean defaultValue) {
		BooleanField booleanField = (BooleanField)field;
		RadioButtonGroup<BooleanItem> radioButtonGroup = new RadioButtonGroup<>();
		
		// Option labels are treated as message keys and translated when each radio button is
		// rendered.
		radioButtonGroup.setItems(booleanField.getOptions());
		radioButtonGroup.setRenderer(new ComponentRenderer<>(item -> {
			Text label = new Text(MessageSourceHelper.getMessage(item.getLabel()));
			return label;
		}));
		
		// An explicit default takes precedence over the field's stored value. When both are null,
		// the null option is preselected only for optional fields, so required fields start with
		// nothing selected.
		Boolean value = defaultValue == null ? booleanField.getBooleanValue() : defaultValue;
		if ( value != null ) {
			if ( value )
				radioButtonGroup.setValue( TRUE_VALUE );
			else 
				radioButtonGroup.setValue( FALSE_VALUE );
		} else {
			if ( !booleanField.isRequired() )
				radioButtonGroup.setValue( NULL_VALUE );
		}
		return radioButtonGroup;
	}

	@Override
	public int getOrder() {
		return FieldProviderPriority.BOOLEAN.getOrder();
	}

	@Override
	public void setInvalid(RadioButtonGroup field, String errorMessage) {
		field.setInvalid(true);
		field.setErrorMessage(errorMessage);
	}

	@Override
	public void resetValidation(RadioButtonGroup field) {
		field.setInvalid(false);
		field.setErrorMessage("");
	}

	@Override
	public Boolean getInputObjectValue(Component fieldComponent) {
		RadioButtonGroup<BooleanItem> field = (RadioButtonGroup<BooleanItem>)fieldComponent;

		// No selection returns null. A selected item's own value can also be null, which setValues
		// checks for separately.
		if ( field.getValue() == null )
			return null;
		BooleanItem value = field.getValue();
		return value.getValue();
	}

	@Override
	public void setReadonly(RadioButtonGroup fieldComponent) {
		RadioButtonGroup<BooleanItem> field = (RadioButtonGroup<BooleanItem>) fieldComponent;
		field.setEnabled(false);
	}
	
	@Override
	public void setValues(EntityFieldForm entityForm, RadioButtonGroup fieldComponent) {
		// The form's field map is keyed by property name, so the component's property name must
		// match an entry that holds a BooleanField.
		String propertyName = getPropertyName(fieldComponent);
		BooleanItem value = (BooleanItem) fieldComponent.getValue();
		BooleanField booleanField = (BooleanField) entityForm.getFields().get(propertyName);
		Boolean originValue = booleanField.getBooleanValue();
		// The input value is stored as the string "true" or "false", or as null when nothing is
		// selected.
		booleanField.setInputValue(value == null ? null : BooleanUtils.toStringTrueFalse(value.getValue()));
		boolean dirty = false;
		// Works out the dirty flag. For example, an original true with false now selected is
		// dirty. An original null with nothing or the null option selected is not dirty. An
		// original value with nothing selected, or with the null option selected, is dirty.
		if (originValue == null) {
			if(value != null && value.getValue() != null) 
				dirty = true;
		} else if (value == null) {
			dirty = true;
		} else if (value.getValue() == null) {
			dirty = true;
		} else {
			dirty = !Objects.equals(originValue, value.getValue());
		}
		booleanField.setDirty(dirty);
	}
	
	@Override
	public void setComponentValue(RadioButtonGroup<BooleanItem> component, Boolean value) {
		// Unlike create, a null value always selects the null option, even when the field is
		// required.
		if ( value == null)
			component.setValue(NULL_VALUE);
		else if ( value )
			component.setValue(TRUE_VALUE);
		else component.setValue(FALSE_VALUE);
	}

	@Override
	public boolean canHandleGetReadOnlyValue(Field<?, ?> field) {
		return field instanceof BooleanField;
	}

	@Override
	public Component getReadOnlyValue(Field<?, ?> field) {
		BooleanField booleanField = (BooleanField)field;
		Boolean value = booleanField.getBooleanValue();
		String strValue;
		// All three states, null, true and false, are shown as localized messages looked up by
		// fixed keys.
		if ( value == null ) {
			strValue = MessageSourceHelper.getMessage("AdminFormField_Boolean_Null");
		} else {
			strValue = BooleanUtils.toString(
					value.booleanValue(), 
					MessageSourceHelper.getMessage("AdminFormField_Boolean_True"),
					MessageSourceHelper.getMessage("AdminFormField_Boolean_False")
					);
		}
		return getReadOnlyValueComponent(field, strValue);
	}

}
