/*
 * Checks the comment screen against the comment service, with every comment made straight through
 * the services since the screen creates none. article() builds a board without approval and an
 * article on it through the services, and each test then writes comments on that article through
 * the comment service. The first test searches the list by nickname, opens one comment to hide and
 * deactivate it, then deletes the other from the article's detail view. The second reads the
 * creation time shown in the article's comment list.
 */
package io.lanrara.admin.router.cms.board;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.rows;
import static io.lanrara.admin.router.cms.board.BoardViewTest.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.comment.data.CommentCreateRequest;
import io.lanrara.cms.comment.data.CommentDTO;
import io.lanrara.cms.comment.data.CommentIdentifier;
import io.lanrara.common.presentation.component.field.BooleanItem;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CommentClientService;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The comment screen lists the comments users wrote on articles; search, open, hide (saved flag), switch inactive;
 * it offers no create or delete: a comment is deleted from its article's comment list.
 */
class CommentViewTest extends AbstractUiTest {

    /** An article on a new board, both named after the prefix. */
    private ArticleIdentifier article(String prefix) {
        // A board without approval or topics, made through ArticleViewTest's helper; its alias is
        // the prefix plus "-board".
        BoardDTO board = ArticleViewTest.board(context.getBean(BoardClientService.class), prefix + "-board", false);
        // The article is placed on the board through the identifier the board derives for its
        // articles; the explicit type argument keeps the chained builder typed as
        // ArticleCreateRequest.
        return context.getBean(ArticleClientService.class).createArticle(new ArticleCreateRequest().withTitle(prefix + " article")
                .withContent("body").<ArticleCreateRequest>withServiceIdentifier(board.getBoardIdentifier().createArticleIdentifier())).getData().getIdentifier();
    }

    @Test
    void listSearchOpenHideSwitchAndDeleteOnTheArticle() {
        ScreenDriver.login("admin", "admin1234!");
        ArticleIdentifier article = article("cv1");
        CommentClientService comments = context.getBean(CommentClientService.class);
        // Both comments go on the same article through the identifier it derives for comments;
        // first is deleted at the end, second is hidden and switched inactive.
        CommentIdentifier first = comments.createComment(new CommentCreateRequest().withServiceIdentifier(article.createCommentIdentifier())
                .withNickname("cv1-a").withContent("cv1 first")).getData().getIdentifier();
        CommentIdentifier second = comments.createComment(new CommentCreateRequest().withServiceIdentifier(article.createCommentIdentifier())
                .withNickname("cv1-b").withContent("cv1 second")).getData().getIdentifier();

        // listed and searched by the writer's nickname
        ListGrid grid = ScreenDriver.filteredList("comment", "nickname", "cv1-");
        // The comment written later lists first.
        assertEquals(List.of("cv1-b", "cv1-a"), column(grid, "nickname"));
        grid = ScreenDriver.filteredList("comment", "nickname", "cv1-b");
        // The row keys of the list are the comment identifier strings.
        assertEquals(List.of(second.toIdentifier()), List.copyOf(rows(grid).keySet()));
        // the list offers no create and no delete, which the comment service does not do
        assertTrue(LocatorJ._find(Button.class, spec -> spec.withId("entity-form-create-button")).isEmpty());
        // No delete button element is on the comment list either.
        assertTrue(ScreenDriver.byTemplateId("entity_list_delete_button").isEmpty());

        // opened, hidden and saved, switched inactive
        UI.getCurrent().navigate("comment/" + second.toIdentifier());
        DetailView detail = LocatorJ._get(DetailView.class);
        // The detail view shows the content the comment was written with.
        assertEquals("cv1 second", field(detail, TextArea.class, "content").getValue());
        @SuppressWarnings("unchecked")
        RadioButtonGroup<BooleanItem> hidden = field(detail, RadioButtonGroup.class, "hidden");
        // The yes/no radio group holds BooleanItem values, and the change reaches the service only
        // when saved.
        hidden.setValue(BooleanItem.TRUE_VALUE);
        click(byText("Entity_Button_SAVE", "a", "vaadin-button"));
        assertTrue(comments.findComment(second).getData().isHidden());
        ScreenDriver.switchStatus("Entity_InActive_Button", "cv1 spam", "");
        CommentDTO switched = comments.findComment(second).getData();
        assertFalse(switched.isActive());
        // Switching inactive leaves the content as it was.
        assertEquals("cv1 second", switched.getContent());

        // deleted from the article's comment list
        UI.getCurrent().navigate("article/" + article.toIdentifier());
        // The first delete button found deletes "cv1-a", as the asserts below show; the hidden,
        // inactive "cv1-b" still lists on the article.
        Element delete = ScreenDriver.all().filter(e -> "comment_delete_button_popup".equals(e.getAttribute("template-id"))).findFirst().orElseThrow();
        click(delete);
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
        assertTrue(comments.findComment(first).isError());
        assertEquals(List.of("cv1-b"), ScreenDriver.all().filter(e -> "comment_writer".equals(e.getAttribute("template-id"))).map(Element::getText).toList());
    }

    @Test
    void theArticleCommentListShowsWhenTheCommentWasWritten() {
        ScreenDriver.login("admin", "admin1234!");
        ArticleIdentifier article = article("cv2");
        CommentDTO comment = context.getBean(CommentClientService.class).createComment(new CommentCreateRequest()
                .withServiceIdentifier(article.createCommentIdentifier()).withNickname("cv2-a").withContent("cv2 first")).getData();

        UI.getCurrent().navigate("article/" + article.toIdentifier());
        // The shown time is the comment's createdAt formatted by LocalDateTimeUtil, in one element
        // for the one comment.
        assertEquals(List.of(LocalDateTimeUtil.format(comment.getCreatedAt())), ScreenDriver.all()
                .filter(e -> "comment_createdAt".equals(e.getAttribute("template-id"))).map(Element::getText).toList());
    }
}
