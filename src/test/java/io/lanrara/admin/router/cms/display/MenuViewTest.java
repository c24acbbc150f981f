/*
 * Tests the menu screen with CmsForms and the grid helpers. Two menus are created, the first with
 * a MapValue of name and value pairs as its subMenuItems. A menu's items are read from the grid
 * inside its detail view. Adding a sub menu item passes through two stacked dialogs, the item form
 * and the menu lookup, before it is saved. The ids returned by create are the grid row ids used to
 * pick, expand and delete rows.
 */
package io.lanrara.admin.router.cms.display;

import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static io.lanrara.admin.ScreenDriver.rows;
import static io.lanrara.admin.router.cms.CmsForms.shownId;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.router.cms.CmsForms;
import io.lanrara.admin.view.theme.metronic.fields.ManyToOneField;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.presentation.component.field.MapValue;
import io.lanrara.common.presentation.component.field.MapValueItem;
import io.lanrara.endpoint.cms.MenuClientService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The menu screen: a menu created with its link items (only the pairs whose value is a url become items), a second
 * menu added to the first as a sub menu item picked from the other menus, the list as a tree, edit, delete.
 */
class MenuViewTest extends AbstractUiTest {

    /**
     * Opens the menu list, waits for its grid, submits the create form with the given values and
     * returns the id the resulting detail view shows.
     */
    private static String create(Map<String, ?> values) {
        UI.getCurrent().navigate("menu");
        loadedGrid();
        CmsForms.create(values);
        return shownId();
    }

    /**
     * Builds one name and value entry for the subMenuItems map value.
     */
    private static MapValueItem pair(String name, String value) {
        MapValueItem item = new MapValueItem();
        item.setName(name);
        item.setValue(value);
        return item;
    }

    /**
     * Reloads the menu's detail view on each call and returns the one ListGrid inside it, so the
     * items read always reflect what has been saved.
     */
    private static ListGrid items(String menuId) {
        UI.getCurrent().navigate("menu/" + menuId);
        return LocatorJ._get(LocatorJ._get(DetailView.class), ListGrid.class);
    }

    @Test
    void createWithItemsAddASubMenuEditAndDelete() {
        ScreenDriver.login("admin", "admin1234!");
        MenuClientService menus = context.getBean(MenuClientService.class);
        MapValue links = new MapValue();
        // The value of the Broken pair is not a url, which is why only Notice is expected among
        // the items.
        links.addValues(pair("Notice", "https://example.org/notice"), pair("Broken", "not a url"));
        String main = create(Map.of("alias", "mv-main", "name", "mv-Main", "subMenuItems", links));
        String side = create(Map.of("alias", "mv-side", "name", "mv-Side"));
        assertEquals(List.of("Notice"), column(items(main), "name"));

        // a sub menu item: the lookup offers the other menus, not this one
        ListGrid mainItems = items(main);
        mainItems.getSubCollectionAddButton().click();
        Dialog form = LocatorJ._get(Dialog.class);
        CmsForms.fill(form, Map.of("name", "Side"));
        LocatorJ._get(LocatorJ._get(form, ManyToOneField.class), Button.class, spec -> spec.withAttribute("title", "Lookup")).click();
        // The lookup opens a second dialog; _find returns both dialogs, and the one at index 1
        // holds the grid of menus.
        ListGrid others = LocatorJ._get(LocatorJ._find(Dialog.class).get(1), ListGrid.class);
        // A load event is fired on the grid so that its rows are filled before they are read.
        ScreenDriver.fire(others.getElement(), "load");
        assertTrue(rows(others).containsKey(side) && !rows(others).containsKey(main));
        // The row whose row-id equals the side menu's id is clicked, which picks it for the item.
        ScreenDriver.click(ScreenDriver.tree(others.getElement()).filter(e -> side.equals(e.getAttribute("row-id"))).findFirst().orElseThrow());
        click(last("button_submit"));
        // Items are keyed by the second cell, the name, mapped to the fourth cell, the type; so
        // Notice must be a Link and Side a SubMenu.
        assertEquals(Map.of("Notice", "Link", "Side", "SubMenu"), rows(items(main)).values().stream()
                .collect(Collectors.toMap(cells -> cells.get(1), cells -> cells.get(3))));

        // the list: the main menu opens into its items
        ListGrid list = ScreenDriver.filteredList("menu", "name", "mv-");
        assertEquals(List.of("mv-Side", "mv-Main"), column(list, "name"));
        // Inside the main menu's row, the element with template-id tree_expand is clicked, after
        // which its item rows appear in the same list.
        ScreenDriver.click(ScreenDriver.tree(list.getElement()).filter(e -> main.equals(e.getAttribute("row-id"))).flatMap(ScreenDriver::tree)
                .filter(e -> "tree_expand".equals(e.getAttribute("template-id"))).findFirst().orElseThrow());
        assertTrue(column(list, "name").containsAll(List.of("Side", "Notice")));

        // edit the menu's name and url
        UI.getCurrent().navigate("menu/" + main);
        CmsForms.save(Map.of("name", "mv-Main menu", "url", "https://example.org/"));
        assertEquals("mv-Main menu", menus.getMenu(Long.valueOf(main)).getData().getName());
        assertEquals("https://example.org/", menus.getMenu(Long.valueOf(main)).getData().getUrl());

        // delete the side menu: the item opening it goes with it
        CmsForms.delete(ScreenDriver.filteredList("menu", "name", "mv-"), side);
        assertEquals(List.of("mv-Main menu"), column(ScreenDriver.filteredList("menu", "name", "mv-"), "name"));
        assertEquals(List.of("Notice"), column(items(main), "name"));
    }
}
