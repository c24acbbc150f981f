/*
 * Drives the popular-word and popular-tag management screens against EventClientService. The first
 * test creates one automatically counted word and one tag for the same text and stores two search
 * records for the word. It then adds a manual word through the form, checks both lists, reorders
 * and hides the word on its detail view, checks the tag's detail title and deletes the word. Form
 * input goes through the EntityFormInput helpers. The second test checks that a decimal priority
 * is stored with exactly the digits entered.
 */
package io.lanrara.admin.router.common;

import static io.lanrara.admin.EntityFormInput.fill;
import static io.lanrara.admin.EntityFormInput.openCreateForm;
import static io.lanrara.admin.EntityFormInput.submit;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.EntityFormInput;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.search.data.PopularWordCountDTO;
import io.lanrara.event.search.data.PopularWordForm;
import io.lanrara.event.search.service.type.PopularWordType;
import io.lanrara.event.search.service.type.SearchSuggestionType;
import io.lanrara.stub.MemoryStore;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Popular words and tags: the platform's counted words and tags are listed each on its own screen, one is added
 * through the form, one reordered and hidden in its detail view (with its searches listed), one deleted.
 */
class PopularWordViewTest extends AbstractUiTest {

    @Test
    void listAddOrderHideDelete() {
        ScreenDriver.login("admin", "admin1234!");
        EventClientService events = context.getBean(EventClientService.class);
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        // One form is sent twice, first as a WORD and then as a TAG, and each call returns its own
        // id.
        PopularWordForm counted = new PopularWordForm().withWord("pw1-autumn").withTenantAlias(tenantAlias).withPopularWordType(PopularWordType.AUTO);
        Long wordId = events.createOrUpdatePopularWord(counted.withSearchSuggestionType(SearchSuggestionType.WORD)).getData();
        Long tagId = events.createOrUpdatePopularWord(counted.withSearchSuggestionType(SearchSuggestionType.TAG)).getData();
        // One search record per device, both dated today, so the word's detail grid should list
        // two rows.
        for (DeviceType device : List.of(DeviceType.PC, DeviceType.MOBILE)) {
            PopularWordCountDTO search = new PopularWordCountDTO();
            search.setPopularWordId(wordId);
            search.setSearchLocalDate(LocalDate.now());
            search.setDeviceType(device);
            context.getBean(MemoryStore.class).save(search);
        }

        // a manual word through the form (the screen presets the word kind)
        UI.getCurrent().navigate("popular-word-management");
        ScreenDriver.loadedGrid();
        CreateForm form = openCreateForm();
        // Values are entered as text, including the priority.
        fill(form, "word", "pw1-winter");
        fill(form, "popularWordType", "MANUAL");
        fill(form, "priority", "5");
        submit();

        ListGrid words = ScreenDriver.filteredList("popular-word-management", "word", "pw1-");
        assertEquals(List.of("pw1-winter", "pw1-autumn"), column(words, "word"));
        // Both entries on the word screen carry the WORD kind, the manual one included.
        assertEquals(List.of("WORD", "WORD"), column(words, "searchSuggestionType"));
        ListGrid tags = ScreenDriver.filteredList("popular-tag-management", "word", "pw1-");
        // The tag screen holds only the tag, and the list's rows are keyed by id.
        assertEquals(List.of(String.valueOf(tagId)), List.copyOf(rows(tags).keySet()));

        // the counted word: its searches, a new place in the order, hidden
        UI.getCurrent().navigate("popular-word-management/" + wordId);
        DetailView detail = LocatorJ._get(DetailView.class);
        ListGrid searches = LocatorJ._get(detail, ListGrid.class);
        // The nested grid is sent a load event so that it fetches its rows before they are
        // counted.
        ScreenDriver.fire(searches.getElement(), "load");
        assertEquals(2, rows(searches).size());
        fill(detail, "priority", "1");
        EntityFormInput.save();
        ScreenDriver.switchStatus("Entity_InActive_Button", "pw1 off season", "");
        // The priority is read back as a number, so the entered 1 is compared with intValue().
        assertEquals(1, events.viewPopularWord(wordId).getData().getPriority().intValue());
        assertFalse(events.viewPopularWord(wordId).getData().isActive());

        // a tag opens under the tag section's title
        UI.getCurrent().navigate("popular-tag-management/" + tagId);
        // The tag's detail view takes its title from the tag section type, not the word section.
        assertEquals(SectionType.POPULAR_TAG.getTranslatedType(), LocatorJ._get(DetailView.class).getEntityForm().getTitle());

        words = ScreenDriver.filteredList("popular-word-management", "word", "pw1-");
        EntityFormInput.delete(words, String.valueOf(wordId));
        // Only the manual word remains under the filter after the counted word is deleted.
        assertEquals(List.of("pw1-winter"), column(ScreenDriver.filteredList("popular-word-management", "word", "pw1-"), "word"));
    }

    @Test
    void aDecimalPriorityIsSavedAsEntered() {
        ScreenDriver.login("admin", "admin1234!");
        EventClientService events = context.getBean(EventClientService.class);
        Long wordId = events.createOrUpdatePopularWord(new PopularWordForm().withWord("pw2-spring").withPopularWordType(PopularWordType.AUTO)
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()).withSearchSuggestionType(SearchSuggestionType.WORD)).getData();

        UI.getCurrent().navigate("popular-word-management/" + wordId);
        fill(LocatorJ._get(DetailView.class), "priority", "0.1");
        EntityFormInput.save();
        // Comparing with toPlainString checks the scale as well as the value: a stored 0.10 would
        // give "0.10" and fail.
        assertEquals("0.1", events.viewPopularWord(wordId).getData().getPriority().toPlainString());
    }
}
