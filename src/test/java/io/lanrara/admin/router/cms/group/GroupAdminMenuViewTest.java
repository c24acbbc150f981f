/*
 * Checks that a group which shows an admin menu gets its own section in the navigation, with four
 * links, and that each of those screens lists only that group's records. Groups are made through
 * GroupClientService. Boards and articles are made through the create forms, using the helpers of
 * GroupBoardArticleViewTest, and comments through CommentClientService. The session is then closed
 * and the admin logs in again, so the navigation is built for a new session. The listed helper
 * opens a route and reads one column of the grid shown there. The assertions compare those columns
 * as ordered lists.
 */
package io.lanrara.admin.router.cms.group;

import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static io.lanrara.admin.router.cms.group.GroupBoardArticleViewTest.groupBoard;
import static io.lanrara.admin.router.cms.group.GroupBoardArticleViewTest.write;
import static io.lanrara.admin.router.cms.CmsForms.approve;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.server.VaadinSession;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.EntityFormInput;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.menu.Navigation;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.comment.data.CommentCreateRequest;
import io.lanrara.cms.group.data.GroupCreateRequest;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CommentClientService;
import io.lanrara.endpoint.cms.GroupClientService;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The group admin menu: a group that shows an admin menu gets a menu of its own in the navigation, whose board,
 * article, comment and approval screens list that group's records only (none of other groups where it has no boards); an
 * approved article leaves the approval list.
 */
class GroupAdminMenuViewTest extends AbstractUiTest {

    /**
     * Navigation has to come before loadedGrid, which reads the grid on screen at that moment. The
     * values come back in the grid's row order, so callers compare ordered lists.
     */
    private static List<String> listed(String route, String propertyName) {
        UI.getCurrent().navigate(route);
        return column(loadedGrid(), propertyName);
    }

    @Test
    void groupMenuListsTheGroupsBoardsArticlesCommentsAndApprovals() {
        ScreenDriver.login("admin", "admin1234!");
        GroupClientService groups = context.getBean(GroupClientService.class);
        BoardClientService boards = context.getBean(BoardClientService.class);
        // Hikers shows an admin menu and readers does not. The navigation checks below rely on
        // this pair.
        groups.createGroup(new GroupCreateRequest().withAlias("gm1-hikers").withName("gm1 Hikers").withShowAdminMenu(true));
        groups.createGroup(new GroupCreateRequest().withAlias("gm1-readers").withName("gm1 Readers").withShowAdminMenu(false));
        BoardDTO trails = groupBoard(boards, "gm1-hikers", "gm1-trails", false);
        // Only the review board uses approval, so the article written on it is the one expected on
        // the approve list.
        BoardDTO review = groupBoard(boards, "gm1-hikers", "gm1-review", true);
        BoardDTO shelf = groupBoard(boards, "gm1-readers", "gm1-shelf", false);
        // The hikers' articles are written through the group menu's own article route, and the
        // readers' article through the general group-article route. Each call returns the article
        // identifier as a string.
        String walk = write("group-admin-menu/gm1-hikers/article", trails, "gm1 Sunday walk");
        String route = write("group-admin-menu/gm1-hikers/article", review, "gm1 New route");
        String book = write("group-article", shelf, "gm1 Book club");
        CommentClientService comments = context.getBean(CommentClientService.class);
        // Only walk and book get a comment, and route gets none. The nickname is built from the
        // article identifier's hashCode, so the hikers comment list can be matched to walk's
        // comment alone.
        for (String article : List.of(walk, book)) {
            comments.createComment(new CommentCreateRequest().withNickname("gm1-" + article.hashCode()).withContent("gm1 me too")
                    .withServiceIdentifier(ArticleIdentifier.toArticleIdentifier(article).createCommentIdentifier()));
        }

        // the menu of the group that shows one, in a new session
        VaadinSession.getCurrent().close();
        // Closing the Vaadin session alone leaves the earlier login in the Spring security
        // context. Resetting it to an anonymous token lets the next login run from a logged-out
        // state.
        SecurityContextHolder.getContext().setAuthentication(new AnonymousAuthenticationToken("anonymous", "anonymousUser",
                List.of(new SimpleGrantedAuthority("ROLE_ANONYMOUS"))));
        ScreenDriver.login("admin", "admin1234!");
        Element navigation = LocatorJ._get(Navigation.class).getElement();
        List<Element> sections = ScreenDriver.tree(navigation).filter(e -> "section_wrapper".equals(e.getAttribute("template-id"))).toList();
        // The hikers section is picked by its visible text. Its id, with _sub appended, is the id
        // of the element holding its sub-menu.
        String hikers = sections.stream().filter(e -> "gm1 Hikers".equals(e.getTextRecursively().trim())).findFirst().orElseThrow().getAttribute("id");
        // Collects every anchor under the sub-menu in tree order, so the friendlyName list follows
        // the order of the links on screen.
        List<Element> links = ScreenDriver.tree(navigation).filter(e -> (hikers + "_sub").equals(e.getAttribute("id")))
                .flatMap(ScreenDriver::tree).filter(e -> "a".equals(e.getTag())).toList();
        assertEquals(List.of("Section_GroupAdminMenuBoard", "Section_GroupAdminMenuArticle", "Section_GroupAdminMenuComment",
                "Section_GroupAdminMenuApprove"), links.stream().map(e -> e.getAttribute("friendlyName")).toList());
        // Readers has showAdminMenu false, so no section shows its name.
        assertTrue(sections.stream().noneMatch(e -> e.getTextRecursively().contains("gm1 Readers")));
        // The click goes to the parent of the first anchor, and the resulting path shows that the
        // board link leads to the hikers board screen.
        click(links.get(0).getParent());
        assertEquals("group-admin-menu/gm1-hikers/board", EntityFormInput.path());

        // its screens list its own records
        assertEquals(List.of("gm1-review board", "gm1-trails board"), listed("group-admin-menu/gm1-hikers/board", "name"));
        // The readers' book club article is absent, although it exists.
        assertEquals(List.of("gm1 New route", "gm1 Sunday walk"), listed("group-admin-menu/gm1-hikers/article", "title"));
        // The comment on book belongs to a readers board and route has no comment, so only walk's
        // comment appears.
        assertEquals(List.of("gm1-" + walk.hashCode()), listed("group-admin-menu/gm1-hikers/comment", "nickname"));
        // Only the article on the approval board waits for approval.
        assertEquals(List.of("gm1 New route"), listed("group-admin-menu/gm1-hikers/approve", "title"));
        // a group without boards lists none of the other groups' records
        groups.createGroup(new GroupCreateRequest().withAlias("gm1-campers").withName("gm1 Campers").withShowAdminMenu(true));
        // Campers has no boards. Its empty lists show that these screens do not fall back to other
        // groups' records.
        assertEquals(List.of(), listed("group-admin-menu/gm1-campers/article", "title"));
        assertEquals(List.of(), listed("group-admin-menu/gm1-campers/comment", "nickname"));
        assertEquals(List.of(), listed("group-admin-menu/gm1-campers/approve", "title"));

        // approved on its detail view, the article leaves the approval list
        UI.getCurrent().navigate("group-admin-menu/gm1-hikers/approve/" + route);
        // The route opened above is the approve detail view of this article, and approve acts on
        // it there.
        approve("gm1 safe route");
        // Once approved, the article no longer appears in the hikers approve list.
        assertEquals(List.of(), listed("group-admin-menu/gm1-hikers/approve", "title"));
    }
}
