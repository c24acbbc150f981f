/*
 * Drives the article screen end to end in the test UI and checks each screen action against what
 * the article and comment services read back. Boards are made straight through the board service
 * by board(). Articles are written through the screen's own create form by write(), which answers
 * the new article's identifier string. The tests use that string both in the "article/<id>" route
 * and, parsed by ArticleIdentifier, to read the article from the service. The first test is one
 * sequence whose steps lean on earlier ones: the article edited and switched inactive is the first
 * one written, and the grid searched for deletion holds both. The second test changes an approval
 * board's article status twice from one detail view.
 */
package io.lanrara.admin.router.cms.board;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static io.lanrara.admin.ScreenDriver.rows;
import static io.lanrara.admin.router.cms.board.BoardViewTest.deleteRow;
import static io.lanrara.admin.router.cms.board.BoardViewTest.field;
import static io.lanrara.admin.router.cms.board.BoardViewTest.pick;
import static io.lanrara.admin.router.cms.CmsForms.approve;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.component.textfield.TextArea;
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
import io.lanrara.cms.board.data.ArticleStatusHistorySearchForm;
import io.lanrara.cms.board.data.BoardCreateRequest;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.service.type.ArticleStatusType;
import io.lanrara.cms.comment.data.CommentCreateRequest;
import io.lanrara.common.presentation.component.field.EnumerationFieldOption;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CommentClientService;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The article screen: articles written on a board through the create form (board, title, content in the editor,
 * topic, notice type), searched, opened, edited, switched inactive, deleted; the comments users wrote show on the
 * detail view; on a board that approves its articles the status is changed with a reason and recorded.
 */
class ArticleViewTest extends AbstractUiTest {

    /**
     * Creates the board through the service, not the screen, with its name equal to the alias and
     * the COMMON article type. With approval true, new articles start in REVIEWING, as both tests
     * assert. The topics passed here are the ones the first test later picks ("news", "qna");
     * CommentViewTest calls this with none.
     */
    static BoardDTO board(BoardClientService boards, String alias, boolean approval, String... topics) {
        return boards.createBoard(new BoardCreateRequest().withAlias(alias).withName(alias).withArticleType("COMMON")
                .withTopics(topics).withUseApproval(approval)).getData();
    }

    /** Writes an article through the create form of the article screen and answers its identifier. */
    static String write(BoardDTO board, String title, String topic, String noticeType) {
        // The grid is loaded before the create button is looked up, the same order startBoard
        // keeps on the board screen.
        UI.getCurrent().navigate("article");
        loadedGrid();
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        // The many-to-one board field takes the board's identifier string, not its numeric id, yet
        // the first test finds the article's service entity id to be that numeric id.
        field(form, ManyToOneField.class, "boardName").setValue(board.getBoardIdentifier().toIdentifier());
        field(form, TextField.class, "title").setValue(title);
        // The editor value is HTML and is stored as given: the first test reads back "<p>av1 Hello
        // body</p>".
        field(form, QuillEditor.class, "content").setValue("<p>" + title + " body</p>");
        // Topic and notice type are picked only after continuing, on the next step of the same
        // form object; a null skips its pick.
        click(last("button-continue"));
        if (topic != null) {
            pick(form, "topic", topic);
        }
        if (noticeType != null) {
            pick(form, "noticeType", noticeType);
        }
        click(last("button-submit"));
        // After submit the screen shows the new article's detail view, and its entity id is the
        // identifier string the article route and toArticleIdentifier both take.
        return String.valueOf(LocatorJ._get(DetailView.class).getEntityId());
    }

    @Test
    void writeSearchEditCommentSwitchChangeStatusAndDelete() {
        ScreenDriver.login("admin", "admin1234!");
        BoardClientService boards = context.getBean(BoardClientService.class);
        ArticleClientService articles = context.getBean(ArticleClientService.class);
        // No approval, so these articles need no status change; its topics are the two picked
        // below.
        BoardDTO board = board(boards, "av1-board", false, "news", "qna");

        String hello = write(board, "av1 Hello", "news", "NOTICE");
        ArticleDTO written = articles.findArticle(ArticleIdentifier.toArticleIdentifier(hello)).getData();
        // Compared as one list so a mismatch shows every field at once; the service entity id is
        // the board's numeric id as a string.
        assertEquals(List.of("av1 Hello", "<p>av1 Hello body</p>", "news", "NOTICE", String.valueOf(board.getId())),
                List.of(written.getTitle(), written.getContent(), written.getTopic(), written.getNoticeType().getType(), written.getServiceEntityId()));
        // Only the topic is picked here; the null notice type skips that select.
        String second = write(board, "av1 Second", "qna", null);

        // list and search by title
        ListGrid grid = ScreenDriver.filteredList("article", "title", "av1 ");
        // The filter "av1 " matches both titles, and the asserted order puts the later-written
        // article first.
        assertEquals(List.of("av1 Second", "av1 Hello"), column(grid, "title"));
        grid = ScreenDriver.filteredList("article", "title", "Hello");
        // The row keys of the grid are the same identifier strings write() answered.
        assertEquals(List.of(hello), List.copyOf(rows(grid).keySet()));

        // a comment a user wrote shows on the detail view; the title edited and saved
        context.getBean(CommentClientService.class).createComment(new CommentCreateRequest()
                .withServiceIdentifier(ArticleIdentifier.toArticleIdentifier(hello).createCommentIdentifier()).withNickname("av1-reader").withContent("av1 nice"));
        // The comment was made through the comment service under the identifier the article
        // derives for its comments, and only then is the detail view opened so it lists the
        // comment.
        UI.getCurrent().navigate("article/" + hello);
        // The writer's nickname shows as the text of an element whose template-id is
        // comment_writer.
        assertTrue(ScreenDriver.all().anyMatch(e -> "comment_writer".equals(e.getAttribute("template-id")) && "av1-reader".equals(e.getText())));
        field(LocatorJ._get(DetailView.class), TextField.class, "title").setValue("av1 Hello edited");
        click(byText("Entity_Button_SAVE", "a", "vaadin-button"));
        assertEquals("av1 Hello edited", articles.findArticle(ArticleIdentifier.toArticleIdentifier(hello)).getData().getTitle());

        // switched inactive
        ScreenDriver.switchStatus("Entity_InActive_Button", "av1 hidden", "");
        // The inactive switch reaches the service: the article reads back with its active flag
        // false.
        assertFalse(articles.findArticle(ArticleIdentifier.toArticleIdentifier(hello)).getData().isActive());

        // delete the second from the list
        grid = ScreenDriver.filteredList("article", "title", "av1 ");
        // The list is reloaded before this, since the detail view was open; the same grid object
        // is then asserted to hold only the first article.
        deleteRow(grid, second);
        assertEquals(List.of(hello), List.copyOf(rows(grid).keySet()));
        // A deleted article reads back as an error response, not as data.
        assertTrue(articles.findArticle(ArticleIdentifier.toArticleIdentifier(second)).isError());

        // on a board that approves its articles, the status is changed with a reason
        String pending = write(board(boards, "av1-review", true), "av1 Pending", null, null);
        // The numeric id inside the identifier is what the status history search filters by.
        Long pendingId = ArticleIdentifier.toArticleIdentifier(pending).getId();
        // On an approval board a new article starts REVIEWING.
        assertEquals(ArticleStatusType.REVIEWING, articles.findArticle(ArticleIdentifier.toArticleIdentifier(pending)).getData().getStatusType());
        // approve() runs on the detail view write() ended on, and its reason becomes the history
        // message asserted next.
        approve("av1 looks fine");
        assertEquals(ArticleStatusType.APPROVED, articles.findArticle(ArticleIdentifier.toArticleIdentifier(pending)).getData().getStatusType());
        assertEquals(List.of("av1 looks fine"), articles.searchArticleStatusHistories(new ArticleStatusHistorySearchForm().withArticleId(pendingId))
                .getList().stream().map(h -> h.getMessage()).toList());
        UI.getCurrent().navigate("article/" + pending);
        // The status tab is opened before its history sub-collection is read.
        click(byText("Tab_Status", "a"));
        // The tab's grid shows the one history row the service returned.
        assertEquals(1, rows(LocatorJ._get(DetailView.class).getSubCollections().get("articleStatusHistories")).size());
    }

    @Test
    void statusChangedTwiceInOneView() {
        ScreenDriver.login("admin", "admin1234!");
        ArticleClientService articles = context.getBean(ArticleClientService.class);
        // An approval board, so the article starts REVIEWING.
        ArticleIdentifier pending = ArticleIdentifier.toArticleIdentifier(write(board(context.getBean(BoardClientService.class), "av2-review", true), "av2 Pending", null, null));

        // approved, and the dialog closed by its close icon: the view stays and knows the article is approved now
        approve("av2 looks fine");
        // Closed by the close icon rather than confirmed; the view stays on the article.
        click(last("modal_close"));
        // The status select is looked up inside the change button's parent, so the two must share
        // a container.
        Button change = LocatorJ._get(Button.class, spec -> spec.withText("Article_StatusChangeButton"));
        @SuppressWarnings("unchecked")
        Select<EnumerationFieldOption> status = LocatorJ._get(change.getParent().orElseThrow(), Select.class);
        // APPROVED is the status the article already has, and choosing it makes the change button
        // open no dialog, as asserted next.
        status.setValue(status.getListDataView().getItems().filter(o -> "APPROVED".equals(o.getValue())).findFirst().orElseThrow());
        change.click();
        assertTrue(LocatorJ._find(Dialog.class).isEmpty());
        // back to review
        status.setValue(status.getListDataView().getItems().filter(o -> "REVIEWING".equals(o.getValue())).findFirst().orElseThrow());
        // Back to REVIEWING does open a dialog; its text area takes the reason and its confirm
        // button applies the change.
        change.click();
        LocatorJ._get(LocatorJ._get(Dialog.class), TextArea.class).setValue("av2 one more look");
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
        assertEquals(ArticleStatusType.REVIEWING, articles.findArticle(pending).getData().getStatusType());
        // Two history entries, the approval and the return to review: the click that kept APPROVED
        // added none.
        assertEquals(2, articles.searchArticleStatusHistories(new ArticleStatusHistorySearchForm().withArticleId(pending.getId())).getList().size());
    }
}
