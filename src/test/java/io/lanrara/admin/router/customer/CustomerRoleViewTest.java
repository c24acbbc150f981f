/*
 * Runs the customer-role screen through its create form, list, detail view and delete action as
 * admin. Every role uses the crv1- alias prefix, so alias filters see only this test's roles. Role
 * ids come from grid row keys, and each is parsed to Long for
 * CustomerClientService.findCustomerRole to confirm the change on the back end.
 */
package io.lanrara.admin.router.customer;

import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.filteredList;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.HasValueUtilsKt;
import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.endpoint.customer.CustomerClientService;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The customer-role screen: two roles created through the form, listed, one renamed on its detail view, one deleted.
 */
class CustomerRoleViewTest extends AbstractUiTest {

    /**
     * Opens the role list and its create form, fills alias and name, and submits. The alias goes
     * in through _setValue, which refuses a read-only field.
     */
    private static void create(String alias, String name) {
        UI.getCurrent().navigate("customer-role-management");
        ScreenDriver.loadedGrid();
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        // typed as a person would: a read-only field refuses it
        HasValueUtilsKt._setValue(LocatorJ._get(form, TextField.class, spec -> spec.withAttribute("propertyname", "alias")), alias);
        LocatorJ._get(form, TextField.class, spec -> spec.withAttribute("propertyname", "name")).setValue(name);
        click(last("button-submit"));
    }

    @Test
    void createListEditAndDelete() {
        ScreenDriver.login("admin", "admin1234!");
        create("crv1-gold", "crv1 Gold");
        create("crv1-silver", "crv1 Silver");
        ListGrid grid = filteredList("customer-role-management", "alias", "crv1-");
        // The names are sorted before comparing because the test does not fix the grid's row
        // order.
        assertEquals(List.of("crv1 Gold", "crv1 Silver"), column(grid, "name").stream().sorted().toList());

        // rename the gold role on its detail view
        String gold = rows(filteredList("customer-role-management", "alias", "crv1-gold")).keySet().iterator().next();
        // gold is the row key of the single crv1-gold row, used both in the detail route and as
        // the Long id for findCustomerRole.
        UI.getCurrent().navigate("customer-role-management/" + gold);
        LocatorJ._get(LocatorJ._get(DetailView.class), TextField.class, spec -> spec.withAttribute("propertyname", "name")).setValue("crv1 Platinum");
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-save-button")).click();
        CustomerClientService customers = context.getBean(CustomerClientService.class);
        assertEquals("crv1 Platinum", customers.findCustomerRole(Long.valueOf(gold)).getData().getName());

        // delete it from the list
        grid = filteredList("customer-role-management", "alias", "crv1-");
        // As on the customer list, deletion works by putting the row id into the table_list_delete
        // element's value property, then clicking the last delete button.
        ScreenDriver.tree(grid.getElement()).filter(e -> "table_list_delete".equals(e.getAttribute("id"))).findFirst()
                .orElseThrow().setProperty("value", gold);
        click(last("entity_list_delete_button"));
        // _get requires exactly one confirm button here; it fails if none or several are found.
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
        // The grid fetched before the deletion must now list only crv1 Silver, so the deletion
        // refreshes the grid in place.
        assertEquals(List.of("crv1 Silver"), column(grid, "name"));
        assertTrue(customers.findCustomerRole(Long.valueOf(gold)).isError());
    }
}
