/*
 * Seeds whistle targets and their whistles straight into MemoryStore, then drives the whistle
 * list, a target's detail and audit tab, and the whistler and whistle-targeter lists. target saves
 * one target with its whistle count and RECEIVED status, then saves one CmsWhistle per whistler
 * aimed at the writer. audit opens the audit tab, clicks a status button and answers its dialog
 * with a cause. counts reads a customer list's rows as text. The test's data all carries the
 * prefix wh1-, which the checks filter on.
 */
package io.lanrara.admin.router.cms.whistle;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.textfield.TextArea;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.whistle.data.WhistleTargetDTO;
import io.lanrara.cms.whistle.service.type.WhistleStatusType;
import io.lanrara.cms.whistle.service.type.WhistleTargetType;
import io.lanrara.endpoint.cms.CmsWhistle;
import io.lanrara.stub.MemoryStore;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Whistles: customers' whistles on an article and a comment; the whistle list searched, one target blinded and
 * cleared again with a cause (the audit list shows both), and the whistler lists counting the customers' whistles.
 */
class WhistleViewTest extends AbstractUiTest {

    /**
     * The target is saved before the loop because each whistle records target.getId().
     */
    private WhistleTargetDTO target(WhistleTargetType type, String title, String writer, String... whistlers) {
        MemoryStore store = context.getBean(MemoryStore.class);
        WhistleTargetDTO target = new WhistleTargetDTO();
        target.setWhistleTargetType(type);
        target.setTitle(title);
        target.setContent("<p>" + title + "</p>");
        target.setNickname(writer);
        // The count is set to the number of whistlers, so it matches the CmsWhistle records saved
        // below.
        target.setWhistleCount(whistlers.length);
        target.setWhistleStatusType(WhistleStatusType.RECEIVED);
        target.setCreatedAt(LocalDateTime.now());
        store.save(target);
        for (String whistler : whistlers) {
            CmsWhistle whistle = new CmsWhistle();
            whistle.setWhistleTargetId(target.getId());
            whistle.setUserId(whistler);
            whistle.setTargetUserId(writer);
            store.save(whistle);
        }
        return target;
    }

    /** Blinds or clears through the status panel's button and the cause its dialog asks. */
    private static void audit(String button, String cause) {
        click(byText("Tab_Whistle_Audit_Name", "a"));
        click(byText(button, "vaadin-button"));
        // _get expects exactly one open Dialog, and the dialog is closed after confirming so the
        // next audit call can still find its own.
        Dialog dialog = LocatorJ._get(Dialog.class);
        LocatorJ._get(dialog, TextArea.class).setValue(cause);
        LocatorJ._get(dialog, Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
        dialog.close();
    }

    @Test
    void listSearchBlindClearAndCountWhistlers() {
        ScreenDriver.login("admin", "admin1234!");
        MemoryStore store = context.getBean(MemoryStore.class);
        // The article is whistled by anna and ben and the comment by anna, both written by
        // wh1-writer. This gives anna 2, ben 1 and writer 3 in the counts checked at the end.
        WhistleTargetDTO article = target(WhistleTargetType.ARTICLE, "wh1-spam article", "wh1-writer", "wh1-anna", "wh1-ben");
        target(WhistleTargetType.COMMENT, "wh1-rude comment", "wh1-writer", "wh1-anna");

        ListGrid grid = ScreenDriver.filteredList("whistle", "title", "wh1-");
        assertEquals(List.of("wh1-rude comment", "wh1-spam article"), column(grid, "title"));
        // The title filter spam matches only the article among this test's targets.
        assertEquals(List.of("wh1-spam article"), column(ScreenDriver.filteredList("whistle", "title", "spam"), "title"));

        UI.getCurrent().navigate("whistle/" + article.getId());
        audit("블라인드 처리", "wh1 advertising");
        // The first button moves the article from RECEIVED to BLINDED.
        assertEquals(WhistleStatusType.BLINDED, store.find(WhistleTargetDTO.class, article.getId()).orElseThrow().getWhistleStatusType());
        UI.getCurrent().navigate("whistle/" + article.getId());
        audit("블라인드 해제", "wh1 advertising removed");
        WhistleTargetDTO cleared = store.find(WhistleTargetDTO.class, article.getId()).orElseThrow();
        assertEquals(WhistleStatusType.CLEARED, cleared.getWhistleStatusType());
        // Clearing sets the CLEARED status and also marks the target as processed.
        assertTrue(cleared.isProcessed());

        // the detail view's audit tab lists both, by the admin
        UI.getCurrent().navigate("whistle/" + article.getId());
        click(byText("Tab_Whistle_Audit_Name", "a"));
        List<String> cells = ScreenDriver.all().filter(e -> "td".equals(e.getTag())).map(e -> e.getTextRecursively().trim()).collect(Collectors.toList());
        // containsAll ignores order and any other cells. The cell list is passed as the failure
        // message.
        assertTrue(cells.containsAll(List.of("admin", "CLEARED", "wh1 advertising removed", "BLINDED", "wh1 advertising")), cells.toString());

        // the customers who whistled and whose posts were whistled, with their counts
        assertEquals(List.of("wh1-anna 2", "wh1-ben 1"), counts("whistler"));
        // The writer's posts drew 2 + 1 = 3 whistles.
        assertEquals(List.of("wh1-writer 3"), counts("whistle-targeter"));
    }

    /** The rows of the customer list of the route that are this test's: user id and count. */
    private static List<String> counts(String route) {
        UI.getCurrent().navigate(route);
        // Each row's non-empty cell texts are joined with spaces, so the cells wh1-anna and 2
        // become wh1-anna 2. Only rows starting with wh1- are kept, so other data in the list is
        // ignored.
        return ScreenDriver.tree(loadedGrid().getElement()).filter(e -> "tr".equals(e.getTag()))
                .map(tr -> tr.getChildren().map(td -> td.getTextRecursively().trim()).filter(t -> !t.isEmpty()).collect(Collectors.joining(" ")))
                .filter(row -> row.startsWith("wh1-")).collect(Collectors.toList());
    }
}
