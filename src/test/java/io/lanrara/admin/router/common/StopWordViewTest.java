/*
 * Drives the stop-word screen end to end. createThroughForm opens the create form, enters a word
 * and submits it, returning the form so that a refused submit can be inspected. list opens the
 * list filtered on the word column, and header finds a column's header cell for sorting. The
 * single test builds its data step by step: two words through the form, an empty word that is
 * refused, ten more words through EventClientService for paging and sorting. It then opens one
 * word's detail view to switch it inactive and active, and deletes it from the list.
 */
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
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.search.data.StopWordForm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/**
 * The stop-word screen: create through the form (the word is required), search, page, sort, detail view, switch
 * inactive and active, delete the selected one.
 */
class StopWordViewTest extends AbstractUiTest {

    /**
     * The form is looked up after the create button is clicked, because it appears only then.
     */
    private static CreateForm createThroughForm(String word) {
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        LocatorJ._get(form, TextField.class, spec -> spec.withAttribute("propertyname", "word")).setValue(word);
        click(last("button-submit"));
        return form;
    }

    /**
     * A header cell is a th whose propertyname attribute names its column. It throws if the column
     * is absent.
     */
    private static Element header(ListGrid grid, String propertyName) {
        return ScreenDriver.tree(grid.getElement()).filter(e -> "th".equals(e.getTag()) && propertyName.equals(e.getAttribute("propertyname")))
                .findFirst().orElseThrow();
    }

    private static ListGrid list(String wordFilter) {
        return ScreenDriver.filteredList("stop-word", "word", wordFilter);
    }

    @Test
    void createFindPageSortViewSwitchAndDelete() {
        ScreenDriver.login("admin", "admin1234!");
        UI.getCurrent().navigate("stop-word");
        // The list route opens the StopWordView.
        assertEquals(StopWordView.class, currentView());
        loadedGrid();

        // two words through the create form; each lands on its detail view
        createThroughForm("sw1-spam");
        // A successful submit replaces the form with the new word's detail view.
        assertEquals(DetailView.class, LocatorJ._get(DetailView.class).getClass());
        assertEquals("sw1-spam", LocatorJ._get(LocatorJ._get(DetailView.class), TextField.class,
                spec -> spec.withAttribute("propertyname", "word")).getValue());
        UI.getCurrent().navigate("stop-word");
        loadedGrid();
        createThroughForm("sw1-scam");

        // the required word left empty: the field shows its error, nothing is created
        UI.getCurrent().navigate("stop-word");
        loadedGrid();
        // An empty word is submitted to check that the required field refuses it.
        CreateForm empty = createThroughForm("");
        TextField wordField = LocatorJ._get(empty, TextField.class, spec -> spec.withAttribute("propertyname", "word"));
        assertTrue(wordField.isInvalid());
        assertFalse(wordField.getErrorMessage() == null || wordField.getErrorMessage().isBlank());
        // The refused submit leaves the screen on the list view instead of a detail view.
        assertEquals(StopWordView.class, currentView());
        click(last("button-cancel"));
        // After cancelling, no CreateForm is left on screen.
        LocatorJ._assertNone(CreateForm.class);

        // search by the word (the empty one was not created)
        ListGrid grid = list("sw1-");
        assertEquals(List.of("sw1-scam", "sw1-spam"), column(grid, "word"));
        grid = list("spam");
        // The filter spam may also match words outside this test, so only the sw1- words are
        // compared.
        assertEquals(List.of("sw1-spam"), column(grid, "word").stream().filter(w -> w.startsWith("sw1-")).collect(Collectors.toList()));

        // paging: ten more words, twenty a page, page size ten
        EventClientService events = context.getBean(EventClientService.class);
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        // Ten words sw1-page10 to sw1-page19 are added, giving 12 sw1- words together with the two
        // made through the form.
        IntStream.rangeClosed(10, 19).forEach(i -> events.createStopWord(new StopWordForm().withWord("sw1-page" + i).withTenantAlias(tenantAlias)));
        grid = list("sw1-");
        // All 12 rows fit on one page at the default size.
        assertEquals(12, rows(grid).size());
        @SuppressWarnings("unchecked")
        Select<Integer> pageSize = LocatorJ._get(grid, Select.class);
        pageSize.setValue(10);
        // With ten rows a page, page one shows 10 rows and page two the remaining 12 − 10 = 2.
        assertEquals(10, rows(grid).size());
        click(byText("2", "a"));
        assertEquals(2, rows(grid).size());

        // sorting by the word: descending, then ascending
        grid = list("sw1-");
        // The first click sorts descending. sw1-spam comes first because, after the common sw1-
        // prefix, s sorts above p and spam sorts above scam.
        click(header(grid, "word"));
        List<String> descending = column(grid, "word");
        List<String> sorted = new ArrayList<>(descending);
        sorted.sort(Comparator.reverseOrder());
        assertEquals(sorted, descending);
        assertEquals("sw1-spam", descending.get(0));
        click(header(grid, "word"));
        // The second click sorts ascending, which puts sw1-page10 first.
        assertEquals("sw1-page10", column(grid, "word").get(0));
        // and by the creation time (the word's header click dropped its sort on the third click)
        click(header(grid, "word"));
        click(header(grid, "createdAt"));
        // Sorting by creation time, the first click puts the last word added, sw1-page19, first,
        // and the second click puts the first one, sw1-spam, first.
        assertEquals("sw1-page19", column(grid, "word").get(0));
        click(header(grid, "createdAt"));
        assertEquals("sw1-spam", column(grid, "word").get(0));

        // the detail view of one, switched inactive and active again
        grid = list("sw1-scam");
        // The list's rows are keyed by id, so the only row's key is the word's id.
        String scamId = rows(grid).keySet().iterator().next();
        // Clicking the cell that holds the word opens its detail route.
        ScreenDriver.tree(grid.getElement()).filter(e -> "td".equals(e.getTag()) && "sw1-scam".equals(e.getTextRecursively().trim()))
                .findFirst().ifPresent(ScreenDriver::click);
        assertEquals("stop-word/" + scamId, UI.getCurrent().getInternals().getActiveViewLocation().getPath());
        ScreenDriver.switchStatus("Entity_InActive_Button", "no longer needed", "");
        assertEquals(false, events.viewStopWord(Long.valueOf(scamId)).getData().isActive());
        ScreenDriver.switchStatus("Entity_Active_Button", "needed again", "");
        assertEquals(true, events.viewStopWord(Long.valueOf(scamId)).getData().isActive());

        // delete the selected one from the list
        grid = list("sw1-");
        // The id is written into the hidden table_list_delete element as the selected row before
        // delete is clicked and confirmed.
        ScreenDriver.tree(grid.getElement()).filter(e -> "table_list_delete".equals(e.getAttribute("id"))).findFirst()
                .orElseThrow().setProperty("value", scamId);
        click(last("entity_list_delete_button"));
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
        // The same grid no longer holds the deleted id, and fetching the word returns an error.
        assertFalse(rows(grid).containsKey(scamId));
        assertTrue(events.viewStopWord(Long.valueOf(scamId)).isError());
    }
}

