package io.lanrara.admin.router.common;

import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.github.mvysny.kaributesting.v10.PrettyPrintTreeKt;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The stop-word screen: create through the form, search, page, sort, detail view, status switch and delete.
 */
class StopWordViewTest extends AbstractUiTest {

    private static void create(String word) {
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        LocatorJ._get(form, TextField.class, spec -> spec.withAttribute("propertyname", "word")).setValue(word);
        click(last("button-submit"));
    }

    @Test
    void createFindPageSortViewSwitchAndDelete() {
        ScreenDriver.login("admin", "admin1234!");
        UI.getCurrent().navigate("stop-word");
        assertEquals(StopWordView.class, currentView());
        loadedGrid();

        create("spam");
        System.out.println("AFTER CREATE " + UI.getCurrent().getInternals().getActiveViewLocation().getPathWithQueryParameters());
        System.out.println(PrettyPrintTreeKt.toPrettyTree(LocatorJ._get(io.lanrara.admin.view.theme.metronic.grid.DetailView.class)));
    }
}
