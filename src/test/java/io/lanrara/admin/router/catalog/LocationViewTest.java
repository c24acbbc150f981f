/*
 * Creates, searches, edits and deletes locations on the management screen, checking stored values
 * through the location client service. create submits the one-step form with an alias, a name and
 * a longitude and returns it, so a refusal can be read from the form that stays open.
 */
package io.lanrara.admin.router.catalog;

import static io.lanrara.admin.EntityFormInput.fill;
import static io.lanrara.admin.EntityFormInput.openCreateForm;
import static io.lanrara.admin.EntityFormInput.path;
import static io.lanrara.admin.EntityFormInput.submit;
import static io.lanrara.admin.ScreenDriver.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.EntityFormInput;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.commerce.catalog.location.data.LocationDTO;
import io.lanrara.endpoint.commerce.catalog.LocationClientService;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Locations (the section has no menu entry; its route opens it): two created through the form, an alias taken by
 * the tenant refused, search by name, a change saved in the detail view, one deleted.
 */
class LocationViewTest extends AbstractUiTest {

    /**
     * Each call starts from the list route, so it can follow any earlier screen.
     */
    private static CreateForm create(String alias, String name, String longitude) {
        UI.getCurrent().navigate("location-management");
        ScreenDriver.loadedGrid();
        CreateForm form = openCreateForm();
        fill(form, "alias", alias);
        fill(form, "name", name);
        fill(form, "longitude", longitude);
        submit();
        return form;
    }

    @Test
    void createSearchEditDelete() {
        ScreenDriver.login("admin", "admin1234!");
        LocationClientService locations = context.getBean(LocationClientService.class);
        create("lo1-seoul", "lo1 Seoul store", "126.9780");
        String seoulId = path().substring("location-management/".length());
        // compareTo ignores scale, so "126.9780" matches a stored longitude with a different
        // number of trailing zeros, where equals would not.
        assertEquals(0, new BigDecimal("126.9780").compareTo(locations.viewLocation(Long.valueOf(seoulId)).getData().getLongitude()));
        create("lo1-busan", "lo1 Busan store", "129.0756");
        String busanId = path().substring("location-management/".length());

        // Reusing the alias lo1-seoul is refused: the form's text names the alias and the route
        // stays on the list.
        CreateForm taken = create("lo1-seoul", "lo1 Seoul again", "127");
        assertTrue(taken.getElement().getTextRecursively().contains("lo1-seoul"), taken.getElement().getTextRecursively());
        assertEquals("location-management", path());

        // The filter "lo1 " matches both locations, and Busan is listed before Seoul.
        assertEquals(List.of("lo1 Busan store", "lo1 Seoul store"), column(ScreenDriver.filteredList("location-management", "name", "lo1 "), "name"));
        // Searching "busan" finds "lo1 Busan store", so the name search does not depend on letter
        // case.
        assertEquals(List.of("lo1 Busan store"), column(ScreenDriver.filteredList("location-management", "name", "busan"), "name"));

        UI.getCurrent().navigate("location-management/" + busanId);
        fill(LocatorJ._get(DetailView.class), "name", "lo1 Busan harbour store");
        EntityFormInput.save();
        LocationDTO busan = locations.viewLocation(Long.valueOf(busanId)).getData();
        assertEquals("lo1 Busan harbour store", busan.getName());
        // Changing the name leaves the alias as it was.
        assertEquals("lo1-busan", busan.getAlias());

        ListGrid grid = ScreenDriver.filteredList("location-management", "name", "lo1 ");
        // Seoul is deleted by its id, leaving only the renamed Busan location.
        EntityFormInput.delete(grid, seoulId);
        assertEquals(List.of("lo1 Busan harbour store"), column(ScreenDriver.filteredList("location-management", "name", "lo1 "), "name"));
    }
}
