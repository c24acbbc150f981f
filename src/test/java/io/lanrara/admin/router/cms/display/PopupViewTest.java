/*
 * Checks the popup screen with a create helper that always submits the same display type, period
 * and PC and mobile contents, so only alias and name differ between popups. Created and edited
 * values are read back through PopupClientService by the id the detail view shows. The list is
 * checked by filtering on the pv- name prefix.
 */
package io.lanrara.admin.router.cms.display;

import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static io.lanrara.admin.router.cms.CmsForms.shownId;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.router.cms.CmsForms;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.cms.popup.data.PopupDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.endpoint.cms.PopupClientService;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The popup screen: popups created with their dates and PC and mobile contents (an alias taken already is refused,
 * a longer one that starts with it is not), list, edit, switch inactive and active, delete.
 */
class PopupViewTest extends AbstractUiTest {

    /**
     * Returns the form from CmsForms.create so that a refused create can be inspected for its
     * invalid alias field.
     */
    private static CreateForm create(String alias, String name) {
        UI.getCurrent().navigate("popup-management");
        loadedGrid();
        return CmsForms.create(Map.of("alias", alias, "name", name, "popupDisplayType", "BOTH",
                "availableAt", LocalDateTime.of(2027, 1, 1, 9, 0), "availableUntil", LocalDateTime.of(2027, 1, 31, 18, 0),
                "popupContents", "<p>Sale on PC</p>", "popupMobileContents", "<p>Sale on mobile</p>"));
    }

    @Test
    void createListEditSwitchAndDelete() {
        ScreenDriver.login("admin", "admin1234!");
        PopupClientService popups = context.getBean(PopupClientService.class);
        create("pv-sale", "pv-Sale");
        Long sale = Long.valueOf(shownId());
        PopupDTO created = popups.viewPopup(sale).getData();
        assertEquals(LocalDateTime.of(2027, 1, 31, 18, 0), created.getAvailableUntil());
        // With display type BOTH, the mobile content is stored under both MOBILE and MOBILE_APP.
        // Copying the DTO's map into a HashMap makes the check a plain map equality.
        assertEquals(Map.of(DeviceType.PC, "<p>Sale on PC</p>", DeviceType.MOBILE, "<p>Sale on mobile</p>",
                DeviceType.MOBILE_APP, "<p>Sale on mobile</p>"), new HashMap<>(created.getPopupContents()));

        // an alias in use is refused; one that only starts with it is not
        create("pv-sale-2", "pv-Sale 2");
        CreateForm refused = create("pv-sale", "pv-Again");
        // The alias field is invalid only for the exact duplicate; cancel then closes the refused
        // form so the list can be loaded.
        assertTrue(LocatorJ._get(refused, TextField.class, spec -> spec.withAttribute("propertyname", "alias")).isInvalid());
        ScreenDriver.click(ScreenDriver.last("button-cancel"));
        // Only the two saved popups are listed, with the later one first.
        assertEquals(List.of("pv-Sale 2", "pv-Sale"), column(ScreenDriver.filteredList("popup-management", "name", "pv-"), "name"));

        // edit the name, the end date and the mobile content; the PC content stays
        UI.getCurrent().navigate("popup-management/" + sale);
        // Only name, end date and mobile content are sent, so the PC entry must keep its created
        // value.
        CmsForms.save(Map.of("name", "pv-Winter sale", "availableUntil", LocalDateTime.of(2027, 2, 28, 18, 0),
                "popupMobileContents", "<p>Winter sale</p>"));
        PopupDTO edited = popups.viewPopup(sale).getData();
        assertEquals("pv-Winter sale", edited.getName());
        assertEquals(LocalDateTime.of(2027, 2, 28, 18, 0), edited.getAvailableUntil());
        assertEquals("<p>Winter sale</p>", edited.getPopupContents().get(DeviceType.MOBILE));
        assertEquals("<p>Sale on PC</p>", edited.getPopupContents().get(DeviceType.PC));

        // switch inactive and active again
        ScreenDriver.switchStatus("Entity_InActive_Button", "sale over", "");
        assertFalse(popups.viewPopup(sale).getData().isActive());
        ScreenDriver.switchStatus("Entity_Active_Button", "sale again", "");
        assertTrue(popups.viewPopup(sale).getData().isActive());

        // delete from the list
        CmsForms.delete(ScreenDriver.filteredList("popup-management", "name", "pv-"), String.valueOf(sale));
        assertEquals(List.of("pv-Sale 2"), column(ScreenDriver.filteredList("popup-management", "name", "pv-"), "name"));
    }
}
