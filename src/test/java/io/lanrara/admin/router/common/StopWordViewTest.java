package io.lanrara.admin.router.common;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.search.data.StopWordForm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/**
 * The stop-word screen: create through the form (the word is required), search, page, sort, detail view, switch
 * inactive and active, delete the selected one.
 */
class StopWordViewTest extends AbstractUiTest {

    private static CreateForm openCreateForm(String word) {
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        LocatorJ._get(form, TextField.class, spec -> spec.withAttribute("propertyname", "word")).setValue(word);
        click(last("button-submit"));
        return form;
    }

    private static ListGrid list(String wordFilter) {
        UI.getCurrent().navigate("stop-word");
        ListGrid grid = loadedGrid();
        LocatorJ._get(grid, TextField.class, spec -> spec.withAttribute("propertyname", "word")).setValue(wordFilter);
        click(last("entity_list_filter_layer_apply"));
        return grid;
    }

    /** Switches the flag through the detail view's status button and its form. */
    private static void switchStatus(String buttonText, String title) {
        click(byText(buttonText, "a", "vaadin-button"));
        LocatorJ._get(LocatorJ._get(com.vaadin.flow.component.dialog.Dialog.class), TextField.class,
                spec -> spec.withAttribute("propertyname", "title")).setValue(title);
        click(last("button_submit"));
    }

    @Test
    void createFindPageSortViewSwitchAndDelete() {
        ScreenDriver.login("admin", "admin1234!");
        UI.getCurrent().navigate("stop-word");
        assertEquals(StopWordView.class, currentView());
        loadedGrid();

        // two words through the create form; each lands on its detail view
        openCreateForm("sw1-spam");
        assertEquals(DetailView.class, LocatorJ._get(DetailView.class).getClass());
        assertEquals("sw1-spam", LocatorJ._get(LocatorJ._get(DetailView.class), TextField.class,
                spec -> spec.withAttribute("propertyname", "word")).getValue());
        UI.getCurrent().navigate("stop-word");
        loadedGrid();
        openCreateForm("sw1-scam");

        // the required word left empty: the field shows its error, nothing is created
        UI.getCurrent().navigate("stop-word");
        loadedGrid();
        CreateForm empty = openCreateForm("");
        TextField wordField = LocatorJ._get(empty, TextField.class, spec -> spec.withAttribute("propertyname", "word"));
        assertTrue(wordField.isInvalid());
        assertFalse(wordField.getErrorMessage() == null || wordField.getErrorMessage().isBlank());
        assertEquals(StopWordView.class, currentView());
        click(last("button-cancel"));
        LocatorJ._assertNone(CreateForm.class);

        // search by the word
        ListGrid grid = list("sw1-");
        assertEquals(List.of("sw1-scam", "sw1-spam"), column(grid, "word"));
        grid = list("spam");
        assertEquals(List.of("sw1-spam"), column(grid, "word").stream().filter(w -> w.startsWith("sw1-")).collect(Collectors.toList()));

        // paging: ten more words, twenty a page, page size ten
        EventClientService events = context.getBean(EventClientService.class);
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        IntStream.rangeClosed(10, 19).forEach(i -> events.createStopWord(new StopWordForm().withWord("sw1-page" + i).withTenantAlias(tenantAlias)));
        grid = list("sw1-");
        assertEquals(12, rows(grid).size());
        @SuppressWarnings("unchecked")
        Select<Integer> pageSize = LocatorJ._get(grid, Select.class);
        pageSize.setValue(10);
        assertEquals(10, rows(grid).size());
        click(byText("2", "a"));
        assertEquals(2, rows(grid).size());

        // sorting by the word: descending, then ascending
        grid = list("sw1-");
        ScreenDriver.tree(grid.getElement()).filter(e -> "word".equals(e.getAttribute("propertyname")) && "th".equals(e.getTag()))
                .findFirst().ifPresent(ScreenDriver::click);
        List<String> descending = column(grid, "word");
        List<String> sorted = new ArrayList<>(descending);
        sorted.sort(java.util.Comparator.reverseOrder());
        assertEquals(sorted, descending);
        assertEquals("sw1-spam", descending.get(0));
        ScreenDriver.tree(grid.getElement()).filter(e -> "word".equals(e.getAttribute("propertyname")) && "th".equals(e.getTag()))
                .findFirst().ifPresent(ScreenDriver::click);
        assertEquals("sw1-page10", column(grid, "word").get(0));

        // the detail view of one, switched inactive and active again
        grid = list("sw1-scam");
        Map<String, List<String>> found = rows(grid);
        String scamId = found.keySet().iterator().next();
        ScreenDriver.tree(grid.getElement()).filter(e -> "td".equals(e.getTag()) && "sw1-scam".equals(e.getTextRecursively().trim()))
                .findFirst().ifPresent(ScreenDriver::click);
        assertEquals("stop-word/" + scamId, UI.getCurrent().getInternals().getActiveViewLocation().getPath());
        switchStatus("Entity_InActive_Button", "no longer needed");
        assertEquals(false, events.viewStopWord(Long.valueOf(scamId)).getData().isActive());
        switchStatus("Entity_Active_Button", "needed again");
        assertEquals(true, events.viewStopWord(Long.valueOf(scamId)).getData().isActive());

        // delete the selected one from the list
        grid = list("sw1-");
        ScreenDriver.tree(grid.getElement()).filter(e -> "table_list_delete".equals(e.getAttribute("id"))).findFirst()
                .orElseThrow().setProperty("value", scamId);
        click(last("entity_list_delete_button"));
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
        assertFalse(rows(grid).containsKey(scamId));
        assertTrue(events.viewStopWord(Long.valueOf(scamId)).isError());
    }
}

