/*
 * Works through the cafe screens end to end. A cafe is made through its form, a product goes
 * through its products tab and the product list, an article is written through the board form, and
 * a comment shows on the comment list. The cafe id read from the route links the product to its
 * location. The board found by alias gives the article its board. The article id read from the
 * route becomes the comment's target.
 */
package io.lanrara.admin.router.ceragem;

import static io.lanrara.admin.EntityFormInput.fill;
import static io.lanrara.admin.EntityFormInput.openCreateForm;
import static io.lanrara.admin.EntityFormInput.path;
import static io.lanrara.admin.EntityFormInput.submit;
import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.filteredList;
import static io.lanrara.admin.ScreenDriver.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.textfield.IntegerField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.EntityFormInput;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.components.editor.QuillEditor;
import io.lanrara.admin.view.theme.metronic.fields.ManyToOneField;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.comment.data.CommentCreateRequest;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CommentClientService;
import io.lanrara.endpoint.commerce.catalog.CeragemProductClientService;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Welcafe: a cafe made through its form comes with its board; a product is added on the cafe's products tab, listed
 * and searched on the product screen, edited on the tab and deleted from the list; an article is written on the
 * cafe's board through the Welcafe board form and searched; a comment a customer writes on it lists under the
 * Welcafe comments.
 */
class CeragemWelcafeViewsTest extends AbstractUiTest {

    /**
     * Fills the title and count of the open create form and serves both adding and editing.
     */
    private static CreateForm productForm(String title, int count) {
        CreateForm form = LocatorJ._get(CreateForm.class);
        fill(form, "title", title);
        // Count is set on the IntegerField directly because fill passes a string value.
        LocatorJ._get(form, IntegerField.class, spec -> spec.withAttribute("propertyname", "count")).setValue(count);
        return form;
    }

    @Test
    void cafeProductsArticlesAndComments() {
        ScreenDriver.login("admin", "admin1234!");
        UI.getCurrent().navigate("welcafe");
        ScreenDriver.loadedGrid();
        CreateForm cafe = openCreateForm();
        fill(cafe, "alias", "wcf1-gangnam");
        fill(cafe, "name", "wcf1 Gangnam");
        submit();
        String cafeId = path().substring("welcafe/".length());
        // The cafe's board is found by an alias made of a fixed prefix and the cafe alias, so it
        // exists only if creating the cafe also made the board.
        BoardDTO board = context.getBean(BoardClientService.class).findBoardByAlias("welcafe_wcf1-gangnam").getData();

        // a product added on the cafe's products tab
        click(ScreenDriver.all().filter(e -> "product".equals(e.getAttribute("id"))).findFirst().orElseThrow());
        // The products tab, the element with id "product", was opened just before. Its add button
        // opens the product create form.
        LocatorJ._get(Button.class, spec -> spec.withText("Button_SubCollection_Add")).click();
        fill(productForm("wcf1 massage chair", 3), "alias", "wcf1-chair");
        // Setting locationId to the cafe id read from the route ties the product to this cafe.
        LocatorJ._get(LocatorJ._get(CreateForm.class), ManyToOneField.class, spec -> spec.withAttribute("propertyname", "locationId")).setValue(cafeId);
        click(last("button_submit"));
        assertEquals(List.of("wcf1 massage chair"), column(filteredList("welcafe-product", "title", "wcf1"), "title"));
        // Only one product matches "wcf1", so the first row key is its id.
        String productId = ScreenDriver.rows(filteredList("welcafe-product", "title", "wcf1")).keySet().iterator().next();

        // edited on the tab, deleted from the product list
        UI.getCurrent().navigate("welcafe/" + cafeId);
        click(ScreenDriver.all().filter(e -> "product".equals(e.getAttribute("id"))).findFirst().orElseThrow());
        // The click goes to the parent element of the Edit link on the products tab.
        click(byText("Edit", "a").getParent());
        // The return value is ignored here. The open form gets the new title and a count of 5
        // before submit.
        productForm("wcf1 thermal chair", 5);
        click(last("button_submit"));
        // The service confirms the edit made on the tab.
        assertEquals("wcf1 thermal chair", context.getBean(CeragemProductClientService.class).viewProduct(Long.valueOf(productId)).getData().getTitle());
        EntityFormInput.delete(filteredList("welcafe-product", "title", "wcf1"), productId);
        // After the delete, the same filter finds no titles.
        assertEquals(List.of(), column(filteredList("welcafe-product", "title", "wcf1"), "title"));

        // an article on the cafe's board, and a customer's comment on it
        UI.getCurrent().navigate("welcafe-board");
        ScreenDriver.loadedGrid();
        CreateForm article = openCreateForm();
        // The board field takes the board identifier's string form, not a numeric id.
        LocatorJ._get(article, ManyToOneField.class, spec -> spec.withAttribute("propertyname", "boardName")).setValue(board.getBoardIdentifier().toIdentifier());
        fill(article, "title", "wcf1 opening day");
        LocatorJ._get(article, QuillEditor.class, spec -> spec.withAttribute("propertyname", "content")).setValue("<p>wcf1 welcome</p>");
        submit();
        // The article id taken from the route is URL-encoded, which is why it is decoded before it
        // is parsed into an ArticleIdentifier below.
        String articleId = path().substring("welcafe-board/".length());
        assertEquals(List.of("wcf1 opening day"), column(filteredList("welcafe-board", "title", "wcf1"), "title"));
        // The comment is written through the comment client service, as a customer would write it.
        // Its target is the comment identifier derived from the article.
        context.getBean(CommentClientService.class).createComment(new CommentCreateRequest().withNickname("wcf1-reader").withContent("wcf1 see you there")
                .withServiceIdentifier(ArticleIdentifier.toArticleIdentifier(URLDecoder.decode(articleId, StandardCharsets.UTF_8))
                        .createCommentIdentifier()));
        UI.getCurrent().navigate("welcafe-comment");
        // Any row of the comment list holding the content passes; the row key is not checked.
        assertTrue(ScreenDriver.rows(ScreenDriver.loadedGrid()).values().stream().anyMatch(cells -> cells.contains("wcf1 see you there")));
    }
}
