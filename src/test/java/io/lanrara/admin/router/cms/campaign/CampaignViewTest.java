/*
 * Covers the campaign admin screens with a create helper that walks the multi-step create form,
 * and reuses GroupBoardArticleViewTest.write for campaign articles. Campaigns are created through
 * the UI but found afterwards through CampaignClientService by alias, because create returns
 * nothing. A campaign created with useBoard true gets a board, which is then found by the alias
 * "campaign_" followed by the campaign alias. Each test uses its own name prefix (cp1, cp2, cp3)
 * and filters its lists and names by it, so each assertion looks only at the rows that test made.
 */
package io.lanrara.admin.router.cms.campaign;

import static io.lanrara.admin.EntityFormInput.fill;
import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.datetimepicker.DateTimePicker;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.EntityFormInput;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.router.cms.group.GroupBoardArticleViewTest;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardFieldUpdateRequest;
import io.lanrara.cms.campaign.data.CampaignDTO;
import io.lanrara.cms.campaign.data.CampaignSearchForm;
import io.lanrara.cms.comment.data.CommentCreateRequest;
import io.lanrara.cms.field.data.FieldGroupCreateForm;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CampaignClientService;
import io.lanrara.endpoint.cms.CommentClientService;
import io.lanrara.endpoint.cms.FieldClientService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The campaign screens: campaigns made on the create form (period, own board), listed, searched, edited, deleted; the
 * articles of a campaign's board written on the campaign-article screen and their comments listed on campaign-comment.
 */
class CampaignViewTest extends AbstractUiTest {

    /**
     * Opens the create form from the campaign list and fills name, alias and the useBoard flag
     * through fill. The two period pickers are located by their propertyname attribute and set
     * directly as LocalDateTime values. The helper then advances through the remaining steps and
     * submits; it needs a test that has already logged in.
     */
    private static void create(String name, String alias, boolean useBoard) {
        UI.getCurrent().navigate("campaign-management");
        ScreenDriver.loadedGrid();
        CreateForm form = EntityFormInput.openCreateForm();
        fill(form, "name", name);
        fill(form, "alias", alias);
        LocatorJ._get(form, DateTimePicker.class, spec -> spec.withAttribute("propertyname", "availableAt")).setValue(LocalDateTime.of(2027, 3, 1, 9, 0));
        LocatorJ._get(form, DateTimePicker.class, spec -> spec.withAttribute("propertyname", "availableUntil")).setValue(LocalDateTime.of(2027, 5, 31, 18, 0));
        // The flag goes in as the text "true" or "false"; with "true" the campaign gets a board,
        // as the alias lookups below rely on.
        fill(form, "useBoard", String.valueOf(useBoard));
        // Next is called once for each step after the first. A three-step form gets two calls,
        // while a one-step form gets none and is submitted directly.
        for (int step = 2; step <= form.getStepCount(); step++) {
            EntityFormInput.next();
        }
        EntityFormInput.submit();
    }

    @Test
    void createListSearchEditWriteArticlesListCommentsAndDelete() {
        ScreenDriver.login("admin", "admin1234!");
        CampaignClientService campaigns = context.getBean(CampaignClientService.class);
        create("cp1 Spring walk", "cp1-spring", true);
        create("cp1 Autumn run", "cp1-autumn", false);
        // The unfiltered service search is scanned for the alias; orElseThrow fails the test if
        // the UI create did not save the campaign.
        CampaignDTO spring = campaigns.searchCampaigns(new CampaignSearchForm()).getList().stream().filter(c -> "cp1-spring".equals(c.getAlias())).findFirst().orElseThrow();
        assertEquals(List.of(LocalDateTime.of(2027, 3, 1, 9, 0), LocalDateTime.of(2027, 5, 31, 18, 0)), List.of(spring.getAvailableAt(), spring.getAvailableUntil()));
        // The campaign's board is tied back to it by its service id CAMPAIGN and by a service
        // entity id equal to the campaign id.
        BoardDTO board = context.getBean(BoardClientService.class).findBoardByAlias("campaign_cp1-spring").getData();
        assertEquals(List.of("CAMPAIGN", String.valueOf(spring.getId())), List.of(board.getServiceId(), board.getBoardIdentifier().getServiceEntityId()));

        // listed, searched by name, edited and saved
        ListGrid grid = ScreenDriver.filteredList("campaign-management", "name", "cp1 ");
        assertEquals(List.of("cp1 Autumn run", "cp1 Spring walk"), column(grid, "name"));
        grid = ScreenDriver.filteredList("campaign-management", "name", "Spring");
        // A search on a part of the name keeps only the spring campaign, compared by row id.
        assertEquals(List.of(String.valueOf(spring.getId())), List.copyOf(rows(grid).keySet()));
        UI.getCurrent().navigate("campaign-management/" + spring.getId());
        // The description is typed on the detail view and saved with the translated Save button;
        // the service read then confirms it was stored, not only shown.
        fill(LocatorJ._get(DetailView.class), "description", "cp1 along the river");
        click(byText("Entity_Button_SAVE", "a", "vaadin-button"));
        assertEquals("cp1 along the river", campaigns.viewCampaign(spring.getId()).getData().getDescription());

        // articles written on the campaign's board; the comments users wrote on them
        String article = GroupBoardArticleViewTest.write("campaign-article", board, "cp1 Who brings snacks");
        assertEquals("CAMPAIGN", ArticleIdentifier.toArticleIdentifier(article).getServiceId());
        assertEquals(List.of("cp1 Who brings snacks"), column(ScreenDriver.filteredList("campaign-article", "title", "cp1 "), "title"));
        // The comment is created through the service, with the comment identifier derived from the
        // article identifier; the campaign-comment screen must then list it by its nickname.
        context.getBean(CommentClientService.class).createComment(new CommentCreateRequest().withNickname("cp1-walker").withContent("cp1 apples")
                .withServiceIdentifier(ArticleIdentifier.toArticleIdentifier(article).createCommentIdentifier()));
        assertEquals(List.of("cp1-walker"), column(ScreenDriver.filteredList("campaign-comment", "nickname", "cp1-"), "nickname"));

        // a campaign deleted from the list
        grid = ScreenDriver.filteredList("campaign-management", "name", "cp1 ");
        // The autumn id is taken as the one filtered row that is not spring, which holds only
        // while exactly two cp1 campaigns exist.
        String autumn = rows(grid).keySet().stream().filter(id -> !id.equals(String.valueOf(spring.getId()))).findFirst().orElseThrow();
        EntityFormInput.delete(grid, autumn);
        // After the delete, the same grid keeps only spring, and viewing the deleted id returns an
        // error response.
        assertEquals(List.of(String.valueOf(spring.getId())), List.copyOf(rows(grid).keySet()));
        assertTrue(campaigns.viewCampaign(Long.valueOf(autumn)).isError());
    }

    @Test
    void aCampaignsArticleTabListsTheArticlesOfItsOwnBoard() {
        ScreenDriver.login("admin", "admin1234!");
        create("cp2 Beach clean", "cp2-beach", true);
        create("cp2 Park clean", "cp2-park", true);
        GroupBoardArticleViewTest.write("campaign-article", context.getBean(BoardClientService.class).findBoardByAlias("campaign_cp2-beach").getData(), "cp2 Bring gloves");
        List<List<String>> tabs = new ArrayList<>();
        for (String alias : List.of("cp2-beach", "cp2-park")) {
            // The campaign is found again by alias for each round of the loop, since its id is
            // needed for the detail route.
            CampaignDTO campaign = context.getBean(CampaignClientService.class).searchCampaigns(new CampaignSearchForm()).getList().stream().filter(c -> alias.equals(c.getAlias())).findFirst().orElseThrow();
            UI.getCurrent().navigate("campaign-management/" + campaign.getId());
            click(byText("Tab_Article", "a"));
            tabs.add(column(LocatorJ._get(DetailView.class).getSubCollections().get("articles"), "title"));
        }
        assertEquals(List.of(List.of("cp2 Bring gloves"), List.of()), tabs);
    }

    @Test
    void theFieldGroupPickerOffersTheGroupsNotYetOnTheCampaignsBoard() {
        ScreenDriver.login("admin", "admin1234!");
        create("cp3 Hill hike", "cp3-hill", true);
        BoardDTO board = context.getBean(BoardClientService.class).findBoardByAlias("campaign_cp3-hill").getData();
        // Three groups are made for the current tenant; createFieldGroup's data is the new group's
        // id, kept in creation order.
        List<Long> groups = new ArrayList<>();
        for (String name : List.of("cp3 Attached", "cp3 Boots", "cp3 Maps")) {
            FieldGroupCreateForm group = new FieldGroupCreateForm();
            group.setName(name);
            group.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
            groups.add(context.getBean(FieldClientService.class).createFieldGroup(group).getData());
        }
        // Only the first group is attached beforehand, through the service rather than the screen.
        context.getBean(BoardClientService.class).updateBoardFieldGroups(new BoardFieldUpdateRequest().withId(board.getId()).withFieldGroupIds(List.of(groups.get(0))));
        // The campaign detail route takes the campaign id, read here from the board's service
        // entity id.
        UI.getCurrent().navigate("campaign-management/" + board.getBoardIdentifier().getServiceEntityId());
        click(byText("Tab_Advanced", "a"));
        // Add on the fieldGroups sub collection opens a dialog holding the grid of groups that can
        // be picked.
        LocatorJ._get(DetailView.class).getSubCollections().get("fieldGroups").getSubCollectionAddButton().click();
        ListGrid offered = LocatorJ._get(LocatorJ._get(Dialog.class), ListGrid.class);
        // Groups from elsewhere may be listed, so only cp3 names are kept and sorted; the attached
        // group must be missing and the other two offered.
        assertEquals(List.of("cp3 Boots", "cp3 Maps"), column(offered, "name").stream().filter(name -> name.startsWith("cp3 ")).sorted().toList());
        // Clicking the element whose row-id is the third group's id picks it; the board must then
        // hold the first and third groups, compared as sorted ids.
        click(ScreenDriver.tree(offered.getElement()).filter(e -> String.valueOf(groups.get(2)).equals(e.getAttribute("row-id"))).findFirst().orElseThrow());
        assertEquals(List.of(groups.get(0), groups.get(2)), context.getBean(BoardClientService.class).getBoardFieldGroups(new DefaultSearchForm().withParentId(board.getId())).getList()
                .stream().map(g -> g.getId()).sorted().toList());
    }
}
