/*
 * Drives the popular-article admin screen end to end through the Karibu locators, mixing UI steps
 * with service calls. A board, two articles and one comment are seeded through the client
 * services, a ranking is built on the create form, and the result is checked both as stored board
 * ids and as the detail view's ranked article list. The entity id read from the detail view after
 * submit ties the UI steps to the service checks. The steps must therefore run in order: create,
 * then edit, then reload, then delete.
 */
package io.lanrara.admin.router.cms.board;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static io.lanrara.admin.ScreenDriver.rows;
import static io.lanrara.admin.router.cms.board.BoardViewTest.deleteRow;
import static io.lanrara.admin.router.cms.board.BoardViewTest.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.CheckboxGroup;
import com.vaadin.flow.component.textfield.IntegerField;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.comment.data.CommentCreateRequest;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CommentClientService;
import io.lanrara.endpoint.cms.PopularArticleClientService;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The popular-article screen: a ranking of the chosen boards made on the create form lists their articles by score
 * (comments weigh three times a view); changing the weights and the row count reorders it; the ranking is removed.
 */
class PopularArticleViewTest extends AbstractUiTest {

    /**
     * Reads the rows of the detail view's articles sub collection in grid order and keeps, from
     * each row, the first cell starting with "pv1 ", so the result is the ranking as a list of
     * titles. A row with no such cell makes orElseThrow fail the test. A DetailView must be on the
     * current UI when this is called.
     */
    private static List<String> ranked() {
        return rows(LocatorJ._get(DetailView.class).getSubCollections().get("articles")).values().stream()
                .map(cells -> cells.stream().filter(c -> c.startsWith("pv1 ")).findFirst().orElseThrow()).toList();
    }

    @Test
    void pickBoardsRankEditAndRemove() {
        ScreenDriver.login("admin", "admin1234!");
        // The string given here is the same value later ticked in the targetBoards checkbox group
        // on the create form.
        BoardDTO board = ArticleViewTest.board(context.getBean(BoardClientService.class), "pv1-board", false);
        ArticleClientService articles = context.getBean(ArticleClientService.class);
        // Quiet is written before busy, so busy is the newer article; each article identifier
        // comes from the board's identifier, which places the article on this board.
        List<ArticleDTO> written = List.of("pv1 quiet", "pv1 busy").stream().map(title -> articles.createArticle(new ArticleCreateRequest()
                .withTitle(title).withContent("body").<ArticleCreateRequest>withServiceIdentifier(board.getBoardIdentifier().createArticleIdentifier()))
                .getData()).toList();
        // The only comment goes to written.get(0), the quiet article; with the comment weight in
        // force, this is what lifts the older article above the newer one.
        context.getBean(CommentClientService.class).createComment(new CommentCreateRequest().withContent("pv1 +1")
                .withServiceIdentifier(written.get(0).getIdentifier().createCommentIdentifier()));

        // the board picked on the create form
        UI.getCurrent().navigate("popular-article-management");
        loadedGrid();
        // The create button is found by its element id rather than its text.
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        field(form, TextField.class, "name").setValue("pv1 hot");
        field(form, TextField.class, "alias").setValue("pv1-hot");
        @SuppressWarnings("unchecked")
        CheckboxGroup<String> boards = field(form, CheckboxGroup.class, "targetBoards");
        boards.setValue(Set.of("pv1-board"));
        // Continue leaves the form's first step before submit saves the ranking; the detail view
        // shown afterwards carries the new entity id.
        click(last("button-continue"));
        click(last("button-submit"));
        String id = String.valueOf(LocatorJ._get(DetailView.class).getEntityId());
        PopularArticleClientService popular = context.getBean(PopularArticleClientService.class);
        // The ticked alias must come back from the service as the board's id in string form,
        // compared as a one-element list.
        assertEquals(List.of(board.getId().toString()), List.of(popular.viewPopularArticle(Long.valueOf(id)).getData().getTargetBoards()));

        @SuppressWarnings("unchecked")
        CheckboxGroup<String> shown = field(LocatorJ._get(DetailView.class), CheckboxGroup.class, "targetBoards");
        // The detail view turns the stored id back into the alias for display.
        assertEquals(Set.of("pv1-board"), shown.getValue());
        // the commented article first; without the comments' weight and with one row, the newest alone
        assertEquals(List.of("pv1 quiet", "pv1 busy"), ranked());
        // A comment weight of zero removes the quiet article's only advantage, and a row count of
        // one keeps just the top entry of the reordered ranking.
        field(LocatorJ._get(DetailView.class), IntegerField.class, "scoreComment").setValue(0);
        field(LocatorJ._get(DetailView.class), IntegerField.class, "rowCount").setValue(1);
        // Save is found by its translation key text on an anchor rendered as a vaadin-button.
        click(byText("Entity_Button_SAVE", "a", "vaadin-button"));
        // Navigating to the same id rebuilds the detail view, so the articles list reflects the
        // saved weights and not the ones shown before saving.
        UI.getCurrent().navigate("popular-article-management/" + id);
        assertEquals(List.of("pv1 busy"), ranked());

        // the ranking removed from the list
        UI.getCurrent().navigate("popular-article-management");
        ListGrid grid = loadedGrid();
        // The row is deleted by its id; afterwards the grid must no longer hold that id, and the
        // service must answer the view request with an error.
        deleteRow(grid, id);
        assertTrue(!rows(grid).containsKey(id));
        assertTrue(popular.viewPopularArticle(Long.valueOf(id)).isError());
    }
}
