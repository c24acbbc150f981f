/*
 * Renders BooleanField definitions as a radio group with true, false and null items, and maps
 * selections back to Boolean values. create chooses the initial item from the default value, or
 * else from the field's stored value. setValues writes the selection back into the form's
 * BooleanField as "true"/"false" text and marks it dirty when it differs from the stored value.
 * getReadOnlyValue shows localized text for the read-only view.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.data.renderer.ComponentRenderer;

import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.BooleanItem;
import io.lanrara.common.presentation.component.field.Field;

import java.util.Objects;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.stereotype.Service;

@Service
public class BooleanFieldProvider extends AbstractFieldProvider<RadioButtonGroup<BooleanItem>, Object> {

    private static final String BOOLEAN_ATTRIBUTE = "booleanField";


    @Override
    protected String getDistinctFieldAttribute() {
        return BOOLEAN_ATTRIBUTE;
    }

    @Override
    protected void resetFormValues(RadioButtonGroup field) {
        RadioButtonGroup<BooleanItem> booleanField = field;
        booleanField.clear();
    }

    @Override
    protected String getInputValue(RadioButtonGroup field) {
        // Maps the selection to "Yes" or "No", or null when nothing is selected or the null item
        // is chosen.
        Boolean value = getInputObjectValue(field);
        return BooleanUtils.toString(value,"Yes","No",null);
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        return (field instanceof RadioButtonGroup);
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof BooleanField;
    }

    @Override
    protected RadioButtonGroup create(Field<?, ?> field, Object defaultValue) {
        BooleanField booleanField = (BooleanField) field;
        var radioButtonGroup = new RadioButtonGroup<BooleanItem>();
        radioButtonGroup.setItems(booleanField.getOptions());
        // Option labels are message keys, resolved when each item is rendered.
        radioButtonGroup.setRenderer(new ComponentRenderer<>(item -> {
            return new Text(MessageSourceHelper.getMessage(item.getLabel()));
        }));

        // A non-null default overrides the field's stored value. For example, default "false" with
        // stored true selects FALSE_VALUE.
        Boolean defaultBooleanValue = getBooleanValue(defaultValue);
        Boolean value = defaultBooleanValue == null ? booleanField.getBooleanValue() : defaultBooleanValue;
        if(value != null){
            if(value){
                radioButtonGroup.setValue(BooleanItem.TRUE_VALUE);
            }
            else {
                radioButtonGroup.setValue(BooleanItem.FALSE_VALUE);
            }
        }
        else if(!booleanField.isRequired()){
            radioButtonGroup.setValue(BooleanItem.NULL_VALUE);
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
        RadioButtonGroup<BooleanItem> field = (RadioButtonGroup)fieldComponent;
        // Null when nothing is selected; the null item also yields null through its own value.
        if(field.getValue() == null) return null;
        BooleanItem value = field.getValue();
        return value.getValue();
    }

    @Override
    public void setReadonly(RadioButtonGroup fieldComponent) {
        var field = (RadioButtonGroup<BooleanItem>)fieldComponent;
        field.setEnabled(false);
    }

    @Override
    public void setValues(EntityFieldForm entityForm, RadioButtonGroup fieldComponent) {
        // The form's field map is keyed by the component's property name, so the component must
        // have been registered under that name.
        String propertyName = getPropertyName(fieldComponent);
        BooleanItem value = (BooleanItem)fieldComponent.getValue();
        BooleanField booleanField = (BooleanField) entityForm.getFields().get(propertyName);
        Boolean originValue = booleanField.getBooleanValue();
        booleanField.setInputValue(value == null ? null : BooleanUtils.toStringTrueFalse(value.getValue()));
        boolean dirty = false;
        // Dirty rules: a field with no stored value becomes dirty only when a true or false item
        // is chosen. A field with a stored value becomes dirty when the selection is cleared, the
        // null item is chosen, or the value differs. For example, stored true and FALSE_VALUE
        // chosen gives dirty.
        if(originValue == null){
            if(value != null && value.getValue() != null)
                dirty = true;
        }
        else {
            if(value == null)
                dirty = true;
            else if(value.getValue() == null)
                dirty = true;
            else
                dirty = !Objects.equals(originValue,value.getValue());
        }
        booleanField.setDirty(dirty);
    }

    @Override
    public void setComponentValue(RadioButtonGroup<BooleanItem> component, Object objectValue) {
        // Unlike create, this always selects an item; a null value selects the null item even on
        // required fields.
        Boolean value = getBooleanValue(objectValue);
        if(value == null)
            component.setValue(BooleanItem.NULL_VALUE);
        else if(value)
            component.setValue(BooleanItem.TRUE_VALUE);
        else
            component.setValue(BooleanItem.FALSE_VALUE);
    }

    /**
     * Converts any non-null input to true or false. Boolean values pass through, and other objects
     * go through their string form via BooleanUtils, so "yes" and "true" give true while "abc"
     * gives false. Only null input gives null.
     */
    private Boolean getBooleanValue(Object objectValue) {
        if(objectValue == null) return null;
        Boolean value = objectValue instanceof Boolean ? (Boolean)objectValue : BooleanUtils.toBoolean(String.valueOf(objectValue));
        return BooleanUtils.toBoolean(value);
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
        // The read-only text comes from message keys for the null, true and false cases.
        if(value == null){
            strValue = MessageSourceHelper.getMessage("AdminFormField_Boolean_Null");
        }
        else {
            strValue = BooleanUtils.toString(value.booleanValue(), MessageSourceHelper.getMessage("AdminFormField_Boolean_True"), MessageSourceHelper.getMessage("AdminFormField_Boolean_False"));
        }
        return getReadOnlyValueComponent(field, strValue);
    }
}
