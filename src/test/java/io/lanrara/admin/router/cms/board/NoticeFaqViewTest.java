/*
 * Checks the notice and FAQ screens, each a route whose articles belong to one board found by
 * alias. listCreateEditAndDelete makes the board through the board screen and writes two articles
 * on the route with write(). It then checks that the service stored them under the SYSTEM service
 * on that board, and lists, edits and deletes them on the route. The single test runs it once for
 * each route, notices first.
 */
package io.lanrara.admin.router.cms.board;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static io.lanrara.admin.router.cms.board.BoardViewTest.deleteRow;
import static io.lanrara.admin.router.cms.board.BoardViewTest.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.components.editor.QuillEditor;
import io.lanrara.admin.view.theme.metronic.fields.ManyToOneField;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The notice and FAQ screens keep the articles of the boards "notice" and "faq" (made on the board screen) in the
 * SYSTEM service: list (titled by the board), create with the board fixed, edit, delete.
 */
class NoticeFaqViewTest extends AbstractUiTest {

    /**
     * The route fixes the board, so its field is only checked read-only and never set. No further
     * step is filled: continue, then submit, then answer the entity id of the detail view shown
     * after submit.
     */
    private String write(String route, String title) {
        UI.getCurrent().navigate(route);
        loadedGrid();
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        ManyToOneField board = field(form, ManyToOneField.class, "boardName");
        assertTrue(board.isReadOnly());
        field(form, TextField.class, "title").setValue(title);
        field(form, QuillEditor.class, "content").setValue(title + " text");
        click(last("button-continue"));
        click(last("button-submit"));
        return String.valueOf(LocatorJ._get(DetailView.class).getEntityId());
    }

    private void listCreateEditAndDelete(String route, String alias, String name) {
        // The board has to exist under its alias before the route can write on it; this creates it
        // through the board screen's stepped form.
        BoardViewTest.createBoard(alias, name, null);
        BoardDTO board = context.getBean(BoardClientService.class).findBoardByAlias(alias).getData();
        ArticleClientService articles = context.getBean(ArticleClientService.class);

        String first = write(route, name + " first");
        String second = write(route, name + " second");
        ArticleDTO written = articles.findArticle(ArticleIdentifier.toArticleIdentifier(first)).getData();
        // The identifier's service is SYSTEM, and the service entity id is the board's numeric id
        // as a string.
        assertEquals(List.of("SYSTEM", String.valueOf(board.getId())), List.of(written.getIdentifier().getServiceId(), written.getServiceEntityId()));

        UI.getCurrent().navigate(route);
        ListGrid grid = loadedGrid();
        // The list header carries the board's name.
        assertEquals(name, last("header_title_div").getText());
        // The later article lists first.
        assertEquals(List.of(name + " second", name + " first"), column(grid, "title"));

        UI.getCurrent().navigate(route + "/" + first);
        field(LocatorJ._get(DetailView.class), TextField.class, "title").setValue(name + " first edited");
        click(byText("Entity_Button_SAVE", "a", "vaadin-button"));
        assertEquals(name + " first edited", articles.findArticle(ArticleIdentifier.toArticleIdentifier(first)).getData().getTitle());

        UI.getCurrent().navigate(route);
        grid = loadedGrid();
        // deleteRow works on this route's grid the same way as on the board list; only the edited
        // first article remains.
        deleteRow(grid, second);
        assertEquals(List.of(name + " first edited"), column(grid, "title"));
    }

    @Test
    void noticesAndFaqsOfTheirBoards() {
        ScreenDriver.login("admin", "admin1234!");
        // Alias "notice" serves cs-notice and alias "faq" serves cs-faq.
        listCreateEditAndDelete("cs-notice", "notice", "nf1 Notices");
        listCreateEditAndDelete("cs-faq", "faq", "nf1 FAQ");
    }
}
