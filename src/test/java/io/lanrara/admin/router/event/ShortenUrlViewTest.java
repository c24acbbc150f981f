/*
 * Checks short URLs end to end on the admin screen: the create form shortens a long URL, the
 * detail shows the generated key, the list filtered by part of the original URL shows the short
 * path, and deleting that row empties the filtered list.
 */
package io.lanrara.admin.router.event;

import static io.lanrara.admin.EntityFormInput.fill;
import static io.lanrara.admin.EntityFormInput.openCreateForm;
import static io.lanrara.admin.EntityFormInput.path;
import static io.lanrara.admin.EntityFormInput.submit;
import static io.lanrara.admin.EntityFormInput.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.EntityFormInput;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Short URLs: a URL shortened through the form is listed with its short path, its detail shows the key, and it is
 * deleted from the list.
 */
class ShortenUrlViewTest extends AbstractUiTest {

    @Test
    void shortenListOpenDelete() {
        ScreenDriver.login("admin", "admin1234!");
        UI.getCurrent().navigate("shorten-url");
        ScreenDriver.loadedGrid();
        fill(openCreateForm(), "originUrl", "https://example.org/su1/long/path?x=1");
        submit();
        // The new id is read from the route after submit, such as 7 from shorten-url/7, and later
        // picks the row to delete.
        String id = path().substring("shorten-url/".length());
        Object key = value(LocatorJ._get(DetailView.class), "shortUrl");
        assertFalse(String.valueOf(key).isBlank());

        ListGrid grid = ScreenDriver.filteredList("shorten-url", "originUrl", "example.org/su1/");
        // The list shows the detail's key under the /event/url/ prefix, and only that one row
        // matches the filter.
        assertEquals(List.of("/event/url/" + key), ScreenDriver.column(grid, "shortUrl"));
        EntityFormInput.delete(grid, id);
        // Filtering again after the delete must find no row for the same part of the original URL.
        assertEquals(List.of(), ScreenDriver.column(ScreenDriver.filteredList("shorten-url", "originUrl", "example.org/su1/"), "shortUrl"));
    }
}
