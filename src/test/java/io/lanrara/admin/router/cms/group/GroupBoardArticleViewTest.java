/*
 * Makes boards for a group and writes group articles through the admin create forms, then checks
 * the lists, the group's board tab, editing and deletion. The static helpers groupBoard and write
 * are also used by GroupAdminMenuViewTest, and they expect an admin to be logged in on the current
 * UI. groupBoard picks the group, fills the board fields, walks through the form's remaining steps
 * and reads the board back through BoardClientService. write picks the board, fills the title and
 * content, submits, and returns the id of the detail view shown afterwards. A second test submits
 * a board with no group and expects it to be refused.
 */
package io.lanrara.admin.router.cms.group;

import static io.lanrara.admin.EntityFormInput.fill;
import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.EntityFormInput;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.components.editor.QuillEditor;
import io.lanrara.admin.view.theme.metronic.fields.ManyToOneField;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.group.data.GroupCreateRequest;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.GroupClientService;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Group boards and articles: a board added to a group on the group-board create form (the group picked first), the
 * group's boards listed there and on the group's detail view; group articles written on it, listed, edited, deleted.
 */
public class GroupBoardArticleViewTest extends AbstractUiTest {

    /** Makes a board of the group on the group-board create form and answers it. */
    static BoardDTO groupBoard(BoardClientService boards, String group, String alias, boolean approval) {
        // The grid must be loaded before the create form is opened on this screen.
        UI.getCurrent().navigate("group-board");
        loadedGrid();
        CreateForm form = EntityFormInput.openCreateForm();
        // The group is chosen by alias on the serviceEntityId field. Leaving it empty makes the
        // submit fail, as aGroupBoardNeedsItsGroup shows.
        LocatorJ._get(form, ManyToOneField.class, spec -> spec.withAttribute("propertyname", "serviceEntityId")).setValue(group);
        fill(form, "alias", alias);
        fill(form, "name", alias + " board");
        fill(form, "articleType", "COMMON");
        // The number of steps is read from the form, so the loop follows however many steps it
        // has. useApproval lives on step 2 and is filled only after the first next. With three
        // steps, next runs twice and the flag is filled between the two calls.
        for (int step = 2; step <= form.getStepCount(); step++) {
            EntityFormInput.next();
            if (step == 2) {
                fill(form, "useApproval", String.valueOf(approval));
            }
        }
        EntityFormInput.submit();
        // The board is read back through the client service, so callers get the id, service id and
        // group alias as stored by the back end.
        return boards.findBoardByAlias(alias).getData();
    }

    /** Writes an article on the board through the create form of the route and answers its identifier. */
    public static String write(String route, BoardDTO board, String title) {
        UI.getCurrent().navigate(route);
        loadedGrid();
        CreateForm form = EntityFormInput.openCreateForm();
        // The board is chosen by the string form of its board identifier.
        LocatorJ._get(form, ManyToOneField.class, spec -> spec.withAttribute("propertyname", "boardName")).setValue(board.getBoardIdentifier().toIdentifier());
        fill(form, "title", title);
        // The content field is a rich-text editor, so its value is given as HTML.
        LocatorJ._get(form, QuillEditor.class, spec -> spec.withAttribute("propertyname", "content")).setValue("<p>" + title + "</p>");
        // Moves one step and submits. Unlike groupBoard, this does not read the form's step count.
        EntityFormInput.next();
        EntityFormInput.submit();
        // After submit the new article's detail view is shown, and its entity id is the identifier
        // returned.
        return String.valueOf(LocatorJ._get(DetailView.class).getEntityId());
    }

    @Test
    void addBoardToGroupListAndWriteEditDeleteArticles() {
        ScreenDriver.login("admin", "admin1234!");
        GroupClientService groups = context.getBean(GroupClientService.class);
        BoardClientService boards = context.getBean(BoardClientService.class);
        ArticleClientService articles = context.getBean(ArticleClientService.class);
        groups.createGroup(new GroupCreateRequest().withAlias("gb1-club").withName("gb1 Club"));

        BoardDTO board = groupBoard(boards, "gb1-club", "gb1-news", false);
        // A board made on this form belongs to the GROUP service and carries the alias of the
        // group that was picked.
        assertEquals(List.of("GROUP", "gb1-club"), List.of(board.getServiceId(), board.getGroupAlias()));
        // The gb1- name prefix limits the list to this test's records.
        ListGrid grid = ScreenDriver.filteredList("group-board", "name", "gb1-");
        assertEquals(List.of("gb1-news board"), column(grid, "name"));
        UI.getCurrent().navigate("group/gb1-club");
        click(byText("Tab_GroupBoard", "a"));
        // The detail view's groupBoards sub-collection is keyed by board id and holds only the new
        // board.
        assertEquals(List.of(String.valueOf(board.getId())), List.copyOf(rows(LocatorJ._get(DetailView.class).getSubCollections().get("groupBoards")).keySet()));

        String first = write("group-article", board, "gb1 First meeting");
        String second = write("group-article", board, "gb1 Second meeting");
        // The article identifier records the GROUP service.
        assertEquals("GROUP", ArticleIdentifier.toArticleIdentifier(first).getServiceId());
        grid = ScreenDriver.filteredList("group-article", "title", "gb1 ");
        // The second article is listed before the first, in reverse order of writing.
        assertEquals(List.of("gb1 Second meeting", "gb1 First meeting"), column(grid, "title"));

        UI.getCurrent().navigate("group-article/" + first);
        fill(LocatorJ._get(DetailView.class), "title", "gb1 First meeting moved");
        click(byText("Entity_Button_SAVE", "a", "vaadin-button"));
        // The edit is checked through ArticleClientService rather than on screen.
        assertEquals("gb1 First meeting moved", articles.findArticle(ArticleIdentifier.toArticleIdentifier(first)).getData().getTitle());

        grid = ScreenDriver.filteredList("group-article", "title", "gb1 ");
        // Deletes the row keyed by the second article's identifier. Afterwards only the first
        // remains, and looking up the second gives an error result.
        EntityFormInput.delete(grid, second);
        assertEquals(List.of(first), List.copyOf(rows(grid).keySet()));
        assertTrue(articles.findArticle(ArticleIdentifier.toArticleIdentifier(second)).isError());
    }

    @Test
    void aGroupBoardNeedsItsGroup() {
        ScreenDriver.login("admin", "admin1234!");
        UI.getCurrent().navigate("group-board");
        loadedGrid();
        CreateForm form = EntityFormInput.openCreateForm();
        // No group is picked on the serviceEntityId field, unlike in groupBoard.
        fill(form, "alias", "gb2-orphan");
        fill(form, "name", "gb2 Orphan");
        fill(form, "articleType", "COMMON");
        // Walks every remaining step so that submit is reached without the group.
        for (int step = 2; step <= form.getStepCount(); step++) {
            EntityFormInput.next();
        }
        EntityFormInput.submit();
        // the form's alert names the group field (of the first step)
        assertTrue(ScreenDriver.tree(form.getElement()).filter(e -> "alert-warning-description".equals(e.getAttribute("template-id")))
                .anyMatch(e -> e.getTextRecursively().startsWith("Group_Name")), form.getElement().getTextRecursively());
        // The refused form leaves no board with that alias.
        assertTrue(context.getBean(BoardClientService.class).findBoardByAlias("gb2-orphan").isError());
    }
}
