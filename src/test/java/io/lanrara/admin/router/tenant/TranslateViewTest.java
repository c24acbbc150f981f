/*
 * Exercises the translation screen against a message key that also labels the list's own name
 * column, so a stored translation shows up in that header. `create` fills and submits the create
 * form and returns it, so a caller can read a refusal shown in it. `nameHeader` reads the header's
 * current text. The first test runs the whole life of one translation. It reuses the row map read
 * after the edit when it deletes that row. The second test checks that the locale field of an
 * existing translation is read-only.
 */
package io.lanrara.admin.router.tenant;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.i18n.data.TranslateData;
import io.lanrara.tenant.translate.service.TranslateManageService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Translations: add one for a message key in the current language, find, edit and delete it; while it exists, the
 * labels that use the key show it. A second one of the same language and key is refused.
 */
class TranslateViewTest extends AbstractUiTest {

    /**
     * Used both as the translation's message key and as the label key of the list's name column,
     * which is how the header reflects the translation.
     */
    private static final String KEY = "Translate_Name";

    /**
     * Returns the form so that a refused submission, which leaves the form open, can still be
     * inspected.
     */
    private static CreateForm create(String language, String value) {
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        LocatorJ._get(form, TextField.class, spec -> spec.withAttribute("propertyname", "localeCode")).setValue(language);
        LocatorJ._get(form, TextField.class, spec -> spec.withAttribute("propertyname", "name")).setValue(KEY);
        LocatorJ._get(form, TextArea.class, spec -> spec.withAttribute("propertyname", "value")).setValue(value);
        click(last("button-submit"));
        return form;
    }

    private static String nameHeader(ListGrid grid) {
        // Finds the header cell of the name column and trims its text, so surrounding whitespace
        // doesn't affect comparisons.
        return ScreenDriver.tree(grid.getElement()).filter(e -> "th".equals(e.getTag()) && "name".equals(e.getAttribute("propertyname")))
                .findFirst().orElseThrow().getTextRecursively().trim();
    }

    @Test
    void addFindEditAndDeleteATranslationThatTheLabelsShow() {
        ScreenDriver.login("admin", "admin1234!");
        // The locale of the current thread, e.g. "en", so the new translation applies to the
        // labels this session renders.
        String language = LocaleContextHolder.getLocale().getLanguage();
        UI.getCurrent().navigate("translation");
        // With no translation stored, the header shows the raw key.
        assertEquals(KEY, nameHeader(loadedGrid()));

        create(language, "Message key");
        DetailView detail = LocatorJ._get(DetailView.class);
        TextArea value = LocatorJ._get(detail, TextArea.class, spec -> spec.withAttribute("propertyname", "value"));
        assertEquals("Message key", value.getValue());
        value.setValue("Key of the message");
        // Saves the edited value from the detail view; the save link is found by its label key.
        click(byText("Entity_Button_SAVE", "a", "vaadin-button"));

        // the list finds it by its key, and its own header label now shows it
        ListGrid grid = ScreenDriver.filteredList("translation", "name", KEY);
        // Captured now; its single id is reused below for the deletion.
        Map<String, List<String>> rows = ScreenDriver.rows(grid);
        assertEquals(1, rows.size());
        assertEquals(List.of(language), column(grid, "localeCode"));
        // The header now shows the edited value, not the key or the first value.
        assertEquals("Key of the message", nameHeader(grid));

        // the same language and key again: the form shows the service's refusal and stays open
        UI.getCurrent().navigate("translation");
        // Waits for the list before `create` uses its create button.
        loadedGrid();
        CreateForm again = create(language, "other");
        // The refusal is shown as text inside the still-open form, matched only on the word
        // "exists".
        assertTrue(ScreenDriver.tree(again.getElement()).anyMatch(e -> e.getTextRecursively().contains("exists")));
        // Closes the refused form so the list can be used again.
        click(last("button-cancel"));

        // deleted from the list: the label is the key again
        grid = ScreenDriver.filteredList("translation", "name", KEY);
        // The one row found by the filtered list above is the translation to delete.
        String id = rows.keySet().iterator().next();
        // The hidden delete field holds the id to delete.
        ScreenDriver.tree(grid.getElement()).filter(e -> "table_list_delete".equals(e.getAttribute("id"))).findFirst()
                .orElseThrow().setProperty("value", id);
        click(last("entity_list_delete_button"));
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
        // The row must be gone from the grid that the delete ran on.
        assertFalse(ScreenDriver.rows(grid).containsKey(id));
        UI.getCurrent().navigate("translation");
        // After a fresh load, the header falls back to the raw key.
        assertEquals(KEY, nameHeader(loadedGrid()));
    }

    @Test
    void theLocaleCodeCannotBeEditedSinceTheUpdateKeepsIt() {
        ScreenDriver.login("admin", "admin1234!");
        TranslateData data = new TranslateData();
        data.setLocaleCode("fr");
        data.setName("t22b_key");
        data.setValue("clé");
        // Created through the service, with a locale other than the session's, so the form is only
        // opened for editing.
        Long id = context.getBean(TranslateManageService.class).createTranslate(data).getData();
        UI.getCurrent().navigate("translation/" + id);
        DetailView detail = LocatorJ._get(DetailView.class);
        // The locale field is read-only on the detail view.
        assertTrue(LocatorJ._get(detail, TextField.class, spec -> spec.withAttribute("propertyname", "localeCode")).isReadOnly());
    }
}
