/*
 * Represents ComboField definitions as a Vaadin Select of EnumerationFieldOption items, while the
 * form exchanges plain option value strings. create leaves option loading to setEnumerationValues.
 * setComponentValue finds the option whose value matches a string, and getInputValue returns the
 * selected option's value. The read-only display shows the combo's display text, or a localized
 * placeholder when the combo has no value.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.data.provider.Query;

import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.EnumerationFieldOption;
import io.lanrara.common.presentation.component.field.Field;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class SelectFieldProvider extends AbstractFieldProvider<Select, String> {

    private static final String FIELD_ATTRIBUTE = "comboField";

    public SelectFieldProvider() {
    }

    @Override
    protected String getDistinctFieldAttribute() {
        return FIELD_ATTRIBUTE;
    }

    /**
     * The raw component is viewed as a Select of EnumerationFieldOption, the item type that create
     * gives it.
     */
    @Override
    protected void resetFormValues(Select field) {
        Select<EnumerationFieldOption> select = field;
        select.clear();
    }

    @Override
    protected String getInputValue(Select field) {
        Select<EnumerationFieldOption> select = field;
        // Returns the selected option's value string, not its label; with no selection the result
        // is null.
        return select.getValue() == null ? null : select.getValue().getValue();
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        return field instanceof Select;
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof ComboField;
    }

    @Override
    protected Select create(Field<?, ?> field, String defaultValue) {
        ComboField comboField = (ComboField) field;
        Select<EnumerationFieldOption> select = new Select<>();
        // Option loading and any preselection are left to setEnumerationValues, which receives the
        // default value and the required flag.
        setEnumerationValues(defaultValue, comboField, select, comboField.isRequired());
        return select;
    }

    @Override
    protected void setComponentValue(Select component, String value) {
        Select<EnumerationFieldOption> select = component;
        // Fetches every option with an unfiltered Query and selects the first one whose value
        // equals the given string. StringUtils.equals is null-safe, so a null value matches an
        // option whose value is null. If no option matches, the current selection is kept.
        List<EnumerationFieldOption> options = select.getDataProvider().fetch(new Query<>()).collect(Collectors.toList());
        for (EnumerationFieldOption option : options) {
            if (StringUtils.equals(option.getValue(), value)) {
                select.setValue(option);
                break;
            }
        }
    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.COMBO.getOrder();
    }

    @Override
    public void setInvalid(Select field, String errorMessage) {
        field.setInvalid(true);
        field.setErrorMessage(errorMessage);
    }

    @Override
    public void resetValidation(Select field) {
        field.setInvalid(false);
        field.setErrorMessage("");
    }

    @Override
    public void setReadonly(Select component) {
        component.setEnabled(false);
    }

    @Override
    public Component getReadOnlyValue(Field<?, ?> field) {
        ComboField comboField = (ComboField) field;
        String strValue;
        // A missing object value is shown with the message under key AdminFormField_Boolean_Null
        // rather than with an empty display value.
        if (comboField.getObjectValue() == null) {
            strValue = MessageSourceHelper.getMessage("AdminFormField_Boolean_Null");
        } else {
            strValue = comboField.getDisplayValue();
        }
        return super.getReadOnlyValueComponent(field, strValue);
    }

    @Override
    public boolean canHandleGetReadOnlyValue(Field<?, ?> field) {
        return field instanceof ComboField;
    }
}
