package io.lanrara.admin;

import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.last;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.component.textfield.BigDecimalField;
import com.vaadin.flow.component.textfield.NumberField;

import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.presentation.component.field.BooleanItem;
import io.lanrara.common.presentation.component.field.EnumerationFieldOption;

import java.math.BigDecimal;

/**
 * Fills the generated forms (create form, detail view) by property name and runs their buttons as a user does.
 */
public final class EntityFormInput {

    private EntityFormInput() {
    }

    /** Opens the list's create form. */
    public static CreateForm openCreateForm() {
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        return LocatorJ._get(CreateForm.class);
    }

    /** The input of the property: text, number, option value or true/false/null, as the field takes it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void fill(Component root, String propertyName, String value) {
        Component field = LocatorJ._get(root, Component.class, spec -> spec.withAttribute("propertyname", propertyName));
        if (field instanceof Select) {
            Select<EnumerationFieldOption> select = (Select<EnumerationFieldOption>) field;
            select.setValue(select.getListDataView().getItems().filter(o -> value.equals(o.getValue())).findFirst()
                    .orElseThrow(() -> new AssertionError("No option " + value + " of " + propertyName)));
        } else if (field instanceof RadioButtonGroup) {
            ((RadioButtonGroup<BooleanItem>) field).setValue(BooleanItem.valueOf(value.toUpperCase() + "_VALUE"));
        } else if (field instanceof NumberField number) {
            number.setValue(Double.valueOf(value));
        } else if (field instanceof BigDecimalField number) {
            number.setValue(new BigDecimal(value));
        } else {
            ((HasValue) field).setValue(value);
        }
    }

    /** The value the field of the property shows. */
    public static Object value(Component root, String propertyName) {
        return ((HasValue<?, ?>) LocatorJ._get(root, Component.class, spec -> spec.withAttribute("propertyname", propertyName))).getValue();
    }

    public static void next() {
        click(last("button-continue"));
    }

    public static void submit() {
        click(last("button-submit"));
    }

    /** Saves the detail view. */
    public static void save() {
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-save-button")).click();
    }

    /** Deletes the row of the list through its delete button and the confirmation. */
    public static void delete(ListGrid grid, String id) {
        ScreenDriver.tree(grid.getElement()).filter(e -> "table_list_delete".equals(e.getAttribute("id"))).findFirst()
                .orElseThrow().setProperty("value", id);
        click(last("entity_list_delete_button"));
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
    }

    /** The route the browser shows. */
    public static String path() {
        return UI.getCurrent().getInternals().getActiveViewLocation().getPath();
    }
}
