/*
 * Renders CheckboxField definitions as a CheckboxGroup of option strings and moves selections to
 * and from comma-separated text. create fills the group with the option map's values and
 * preselects the field's selected options when a default or field value is present. getInputValue
 * joins the checked items with commas, giving an empty string when none are checked.
 * setComponentValue splits such text back into selected items. Validation is shown through the
 * group's invalid flag and error message.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.checkbox.CheckboxGroup;
import com.vaadin.flow.component.checkbox.CheckboxGroupVariant;
import com.vaadin.flow.component.checkbox.dataview.CheckboxGroupListDataView;

import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.util.StringUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class CheckboxFieldProvider extends AbstractFieldProvider<CheckboxGroup<String>, String> {
    private static final String FIELD_ATTRIBUTE = "checkboxField";

    @Override
    protected String getDistinctFieldAttribute() {
        return FIELD_ATTRIBUTE;
    }

    @Override
    protected void resetFormValues(CheckboxGroup field) {
        CheckboxGroup<String> checkboxGroup = field;
        checkboxGroup.clear();
    }

    @Override
    protected String getInputValue(CheckboxGroup field) {
        CheckboxGroup<String> checkboxGroup = field;
        Set<String> values = checkboxGroup.getValue();
        if (CollectionUtils.isEmpty(values)) return StringUtils.EMPTY;

        return StringUtil.mergeWithSplitCode(",", values.toArray(new String[0]));
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        return field instanceof CheckboxGroup;
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof CheckboxField;
    }

    @Override
    protected CheckboxGroup create(Field<?, ?> field, String defaultValue) {
        CheckboxField checkboxField = (CheckboxField) field;

        Map<String, String> options = checkboxField.getOptions();
        CheckboxGroup<String> checkboxGroup = new CheckboxGroup<>();
        // The items are the map's values, not its keys, so selections and joined input values are
        // made of these value strings.
        checkboxGroup.setItems(options.values());

        // An empty default falls back to the field's own value. That value only decides whether to
        // preselect; the items checked come from getSelectedOptions.
        if (StringUtils.isEmpty(defaultValue)) defaultValue = field.getValue();

        if (StringUtils.isNotEmpty(defaultValue)) {
            Set<String> values = checkboxField.getSelectedOptions();
            checkboxGroup.setValue(values);
        }

        // Options are laid out vertically unless the field asks for a horizontal layout.
        if(!checkboxField.isHorizontal()) {
            checkboxGroup.addThemeVariants(CheckboxGroupVariant.LUMO_VERTICAL);
        }

        return checkboxGroup;
    }

    @Override
    protected void setComponentValue(CheckboxGroup<String> comboBox, String value) {
        // Selects every item equal to value or to one of its comma-separated parts.
        CheckboxGroupListDataView<String> options = comboBox.getListDataView();
        // A null value becomes an empty string, which splits into no parts, so null clears the
        // selection. split also drops empty tokens, so "a,,b" gives parts a and b.
        Set<String> parts = new HashSet<>(Arrays.asList(StringUtils.split(StringUtils.defaultString(value), ",")));
        Set<String> values = new HashSet<>();
        options.getItems().forEach(e -> {
            // The whole-value comparison lets an item that itself contains a comma be selected.
            // For example, value "x,y" checks an item "x,y" as well as items "x" and "y".
            if(StringUtils.equals(e, value) || parts.contains(e)){
                values.add(e);
            }
        });
        comboBox.setValue(values);
    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.CHECKBOX.getOrder();
    }

    @Override
    public void setInvalid(CheckboxGroup field, String errorMessage) {
        CheckboxGroup<String> checkboxGroup = field;
        checkboxGroup.setInvalid(true);
        checkboxGroup.setErrorMessage(errorMessage);
    }

    @Override
    public void resetValidation(CheckboxGroup field) {
        CheckboxGroup<String> checkboxGroup = field;
        checkboxGroup.setInvalid(false);
        checkboxGroup.setErrorMessage("");
    }

    @Override
    public void setReadonly(CheckboxGroup component) {
        // Read-only is shown by disabling the whole group.
        component.setEnabled(false);
    }
}
