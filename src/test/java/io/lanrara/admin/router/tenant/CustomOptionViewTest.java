/*
 * Checks the custom option screen, whose values are edited in a MapField of name and value rows.
 * values fills those rows two inputs at a time and clicks the row add button when the inputs run
 * out; fillCreate and create build on it, so each test starts from a filled create form. Results
 * are read back from CustomOptionCache by alias, so the checks confirm what was stored after save
 * and delete. The second test deletes a value row and then adds one, and checks which values
 * survive.
 */
package io.lanrara.admin.router.tenant;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Input;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.EntityFormInput;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.fields.MapField;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.tenant.management.data.CustomOptionDTO;
import io.lanrara.tenant.management.service.CustomOptionCache;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Custom options: create one with its values, edit its name and values, find it in the list with its number of
 * values, delete it; an alias in use is refused.
 */
class CustomOptionViewTest extends AbstractUiTest {

    private static void addRow(MapField map) {
        // The add button is found by its template-id anywhere under the map field's element;
        // orElseThrow fails the test if there is none.
        click(ScreenDriver.tree(map.getElement()).filter(e -> "row_item_add_button".equals(e.getAttribute("template-id"))).findFirst().orElseThrow());
    }

    /** Fills the map field's rows with name and value pairs, adding rows as needed (one blank row comes first). */
    private static void values(MapField map, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            // Pair i uses inputs i and i+1, counting every Input in the map in order. For S,
            // Small, M, Medium: at i=0 the blank row gives 2 inputs and is filled; at i=2 only 2
            // of the 4 needed exist, so a row is added.
            List<Input> inputs = LocatorJ._find(map, Input.class);
            if (inputs.size() < i + 2) {
                addRow(map);
                // The list is fetched again because the earlier result does not hold the new row's
                // inputs.
                inputs = LocatorJ._find(map, Input.class);
            }
            inputs.get(i).setValue(pairs[i]);
            inputs.get(i + 1).setValue(pairs[i + 1]);
        }
    }

    /** Opens the create form and fills in the option's name, alias and values, without submitting. */
    private static CreateForm fillCreate(String name, String alias, String... values) {
        CreateForm form = EntityFormInput.openCreateForm();
        LocatorJ._get(form, TextField.class, spec -> spec.withAttribute("propertyname", "name")).setValue(name);
        LocatorJ._get(form, TextField.class, spec -> spec.withAttribute("propertyname", "alias")).setValue(alias);
        values(LocatorJ._get(form, MapField.class), values);
        return form;
    }

    private static CreateForm create(String name, String alias, String... values) {
        CreateForm form = fillCreate(name, alias, values);
        click(last("button-submit"));
        return form;
    }

    @Test
    void createEditFindAndDeleteAnOptionWithItsValues() {
        ScreenDriver.login("admin", "admin1234!");
        UI.getCurrent().navigate("custom-option-management");
        loadedGrid();
        create("Shirt size", "co1-shirt", "S", "Small", "M", "Medium");

        // the detail view shows the values; the alias is fixed; name and values are changed
        DetailView detail = LocatorJ._get(DetailView.class);
        assertTrue(LocatorJ._get(detail, TextField.class, spec -> spec.withAttribute("propertyname", "alias")).isReadOnly());
        LocatorJ._get(detail, TextField.class, spec -> spec.withAttribute("propertyname", "name")).setValue("Shirt sizes");
        // Rows S and M are overwritten in place, Medium becomes Medium (M), and a third row is
        // added for L.
        values(LocatorJ._get(detail, MapField.class), "S", "Small", "M", "Medium (M)", "L", "Large");
        // The save button is found by its text key among a and vaadin-button elements.
        click(byText("Entity_Button_SAVE", "a", "vaadin-button"));
        // The cache is read by alias after the save; the expected list also checks the order of
        // the values.
        CustomOptionDTO option = CustomOptionCache.getCacheData("co1-shirt");
        assertEquals("Shirt sizes", option.getName());
        assertEquals(List.of("S:Small", "M:Medium (M)", "L:Large"),
                option.getValues().stream().map(v -> v.getAlias() + ":" + v.getName()).collect(Collectors.toList()));

        // found by the alias, with the number of its values; the alias again is refused
        ListGrid grid = ScreenDriver.filteredList("custom-option-management", "alias", "co1-shirt");
        // optionSize shows how many values the option has: three after the edit.
        assertEquals(List.of("3"), column(grid, "optionSize"));
        CreateForm again = create("Again", "co1-shirt", "X", "x");
        // The refusal is detected by the text in use anywhere in the form.
        assertTrue(ScreenDriver.tree(again.getElement()).anyMatch(e -> e.getTextRecursively().contains("in use")));
        click(last("button-cancel"));

        // deleted from the list
        grid = ScreenDriver.filteredList("custom-option-management", "alias", "co1-shirt");
        String id = String.valueOf(option.getId());
        // Deletion writes the row id into the value property of the element with id
        // table_list_delete, then clicks the delete button and the modal confirm.
        ScreenDriver.tree(grid.getElement()).filter(e -> "table_list_delete".equals(e.getAttribute("id"))).findFirst()
                .orElseThrow().setProperty("value", id);
        click(last("entity_list_delete_button"));
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
        assertFalse(ScreenDriver.rows(grid).containsKey(id));
        // A deleted option is no longer returned by the cache.
        assertEquals(null, CustomOptionCache.getCacheData("co1-shirt"));
    }

    @Test
    void aValueRowAddedAfterAnotherWasDeletedKeepsTheRest() {
        ScreenDriver.login("admin", "admin1234!");
        UI.getCurrent().navigate("custom-option-management");
        loadedGrid();
        // Three rows are filled in and the form is not yet submitted.
        MapField map = LocatorJ._get(fillCreate("Cup size", "co2-cup", "S", "Small", "M", "Medium", "L", "Large"), MapField.class);

        // the middle row is deleted, then a row is added for another value
        click(ScreenDriver.tree(map.getElement()).filter(e -> "row_item_delete_button".equals(e.getAttribute("template-id")))
                .collect(Collectors.toList()).get(1));
        addRow(map);
        List<Input> inputs = LocatorJ._find(map, Input.class);
        // The added row comes last, so its inputs are the final two.
        inputs.get(inputs.size() - 2).setValue("XL");
        inputs.get(inputs.size() - 1).setValue("Extra large");
        click(last("button-submit"));

        // M is gone, S and L keep their order, and XL is appended at the end.
        assertEquals(List.of("S:Small", "L:Large", "XL:Extra large"), CustomOptionCache.getCacheData("co2-cup").getValues().stream()
                .map(v -> v.getAlias() + ":" + v.getName()).collect(Collectors.toList()));
    }
}
