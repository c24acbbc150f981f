/*
 * Switches a stop word's status twice from its detail view, then finds the same two entries three
 * ways: in the status-history repository, in the detail view's history dialog, and on the
 * status-history list and its detail view. The tenant alias of the logged-in request and the
 * created stop word's id tie the steps together.
 */
package io.lanrara.admin.router.admin;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.revision.dao.StatusHistoryRepository;
import io.lanrara.admin.revision.domain.StatusHistory;
import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.search.data.StopWordForm;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Status history: the detail view's status buttons record each switch of the active flag in the admin database; the
 * detail view's history button and the status-history screen show the entries.
 */
class StatusHistoryViewTest extends AbstractUiTest {

    @Test
    void statusSwitchesAreRecordedAndListed() {
        ScreenDriver.login("admin", "admin1234!");
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        // The stop word is created through the event client service, not the UI, under the
        // logged-in tenant's alias, so the entries can be matched on that alias later.
        Long id = context.getBean(EventClientService.class).createStopWord(new StopWordForm().withWord("sw3-history").withTenantAlias(tenantAlias)).getData();

        UI.getCurrent().navigate("stop-word/" + id);
        // Order matters: deactivating first and reactivating second leaves one entry with status
        // false and one with true. Each switch passes a title and a description.
        ScreenDriver.switchStatus("Entity_InActive_Button", "spam wave over", "not needed now");
        ScreenDriver.switchStatus("Entity_Active_Button", "spam is back", "needed again");

        // two entries in the admin database, the new value of each switch
        List<StatusHistory> entries = context.getBean(StatusHistoryRepository.class).findAll().stream()
                .filter(h -> String.valueOf(id).equals(h.getEntityId())).collect(Collectors.toList());
        // Filtering on the entity id keeps entries from other tests out of the count. The id is
        // compared as a string because getEntityId is matched against String.valueOf(id).
        assertEquals(2, entries.size());
        assertTrue(entries.stream().allMatch(h -> h.getSectionType().getType().equals(SectionType.STOP_WORD.getType())
                && h.getStatusType() == StatusType.ACTIVE && tenantAlias.equals(h.getTenantAlias())));
        // The two titles differ, so toMap never meets a duplicate key. A repeated title would make
        // the collector throw.
        assertEquals(Map.of("spam wave over", false, "spam is back", true),
                entries.stream().collect(Collectors.toMap(StatusHistory::getTitle, StatusHistory::getStatus)));
        assertEquals(Map.of("spam wave over", "not needed now", "spam is back", "needed again"),
                entries.stream().collect(Collectors.toMap(StatusHistory::getTitle, StatusHistory::getDescription)));
        // The reactivated entry is the one whose status is true; its id is looked for on the
        // status-history list below.
        StatusHistory reactivated = entries.stream().filter(StatusHistory::getStatus).findFirst().orElseThrow();

        // the detail view's history button lists them
        click(byText("Entity_Active_List", "a", "vaadin-button"));
        // The history grid sits inside the dialog, so it is looked up within it.
        ListGrid history = LocatorJ._get(LocatorJ._get(Dialog.class), ListGrid.class);
        Map<String, List<String>> shown = rows(history);
        assertEquals(2, shown.size());
        assertTrue(shown.values().stream().anyMatch(cells -> cells.contains("spam wave over")), shown.toString());
        // Closing the dialog leaves a single Dialog-free screen, so later single-result lookups
        // are not thrown off by it.
        LocatorJ._get(Dialog.class).close();

        // the status-history screen lists them and opens one
        UI.getCurrent().navigate("status-history");
        ListGrid list = ScreenDriver.loadedGrid();
        String entryId = reactivated.getId();
        assertTrue(rows(list).containsKey(entryId), rows(list).toString());
        // Clicking the table cell whose text is the reactivated entry's title opens its detail
        // view. Because of ifPresent, a missing cell is caught only by the path assertion that
        // follows.
        ScreenDriver.tree(list.getElement()).filter(e -> "td".equals(e.getTag()) && "spam is back".equals(e.getTextRecursively().trim()))
                .findFirst().ifPresent(ScreenDriver::click);
        assertEquals("status-history/" + entryId, UI.getCurrent().getInternals().getActiveViewLocation().getPath());
        DetailView detail = LocatorJ._get(DetailView.class);
        // The title field, found by its propertyname attribute, shows the entry that was clicked.
        assertEquals("spam is back", LocatorJ._get(detail, TextField.class, spec -> spec.withAttribute("propertyname", "title")).getValue());
    }
}
