/*
 * Checks credit rewards from the admin console. The first test builds a board reward through the
 * reward screen's create form, reads its detail and list, then has a signed-up customer write
 * articles on that board and reads the customer's credit balance before and after the rule is
 * deleted. The second adds a reward through the rewards list on a board's detail and on a survey's
 * detail, then renames it and switches it active and inactive, reading the list after each step.
 */
package io.lanrara.admin.router.event;

import static io.lanrara.admin.EntityFormInput.fill;
import static io.lanrara.admin.EntityFormInput.openCreateForm;
import static io.lanrara.admin.EntityFormInput.path;
import static io.lanrara.admin.EntityFormInput.submit;
import static io.lanrara.admin.EntityFormInput.value;
import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.EntityFormInput;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.router.payment.CreditViewTest;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.BoardCreateRequest;
import io.lanrara.cms.survey.data.SurveyCreateForm;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.security.auth.data.PlatformAuthenticationToken;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.SurveyClientService;
import io.lanrara.endpoint.customer.CustomerClientService;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.payment.credit.data.RequestCheckBalance;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * A reward rule for the articles of a board, made through the reward screen, is listed and shown with its board; an
 * article a customer writes there through the stand-in gives the customer the reward's credit, and none once the
 * rule is deleted.
 */
class RewardViewTest extends AbstractUiTest {

    /**
     * Swaps the security context to a customer token so the article is written as that customer,
     * then puts the admin authentication back before reading the balance, which the later admin
     * screen steps need. The returned amount is the customer's current customer credit.
     */
    private BigDecimal writeArticle(String customer, String boardAlias) {
        var admin = SecurityContextHolder.getContext().getAuthentication();
        SecurityContextHolder.getContext().setAuthentication(new PlatformAuthenticationToken(customer, null, List.of(), "CUSTOMER", customer,
                TenantHelper.getTenantAliasFromWebRequestContext(), null));
        ArticleCreateRequest article = new ArticleCreateRequest();
        article.setBoardAlias(boardAlias);
        article.setTitle("rwd1 article");
        context.getBean(ArticleClientService.class).createArticle(article);
        SecurityContextHolder.getContext().setAuthentication(admin);
        return context.getBean(CreditClientService.class).checkBalance(new RequestCheckBalance().withUserId(customer)
                .withCreditType(CreditType.CUSTOMER_CREDIT)).getData().getCurrent().getAmount();
    }

    @Test
    void createListShowAndDeleteARewardThatArticlesEarn() {
        ScreenDriver.login("admin", "admin1234!");
        // Signs up a customer through the credit test's helper; the returned value serves as the
        // user id for the token and the balance check.
        String kim = CreditViewTest.signUp(context.getBean(CustomerClientService.class), "rwd1-kim", "Kim rwd1");
        Long boardId = context.getBean(BoardClientService.class).createBoard(new BoardCreateRequest().withAlias("rwd1-board").withName("rwd1 board"))
                .getData().getId();

        UI.getCurrent().navigate("credit-reward-management");
        ScreenDriver.loadedGrid();
        CreateForm form = openCreateForm();
        fill(form, "name", "rwd1 article reward");
        // The reward is tied to board articles: process type BOARD, sub type ARTICLE and the new
        // board's id as the service entity, paying 100 customer credit.
        fill(form, "rewardProcessType", "BOARD");
        fill(form, "rewardProcessSubType", "ARTICLE");
        fill(form, "serviceEntityId", String.valueOf(boardId));
        fill(form, "creditType", CreditType.CUSTOMER_CREDIT.getType());
        fill(form, "amount", "100");
        fill(form, "active", "true");
        submit();
        // After submit the route carries the new reward's id, so a path of
        // credit-reward-management/42 gives 42.
        String rewardId = path().substring("credit-reward-management/".length());
        // The detail shows the service entity as the board's label, not the raw id.
        assertEquals("Board > rwd1 board", value(LocatorJ._get(DetailView.class), "serviceEntityId"));
        assertEquals("rwd1 article reward", value(LocatorJ._get(DetailView.class), "name"));
        assertEquals(List.of("rwd1 article reward"), column(ScreenDriver.filteredList("credit-reward-management", "name", "rwd1"), "name"));

        // The first article earns the rule's 100 credit; compareTo is used so the scale of the
        // BigDecimal does not matter.
        assertEquals(0, new BigDecimal("100").compareTo(writeArticle(kim, "rwd1-board")));

        EntityFormInput.delete(ScreenDriver.filteredList("credit-reward-management", "name", "rwd1"), rewardId);
        assertEquals(List.of(), column(ScreenDriver.filteredList("credit-reward-management", "name", "rwd1"), "name"));
        // After the rule is deleted a second article leaves the balance at 100, so no credit was
        // paid for it.
        assertEquals(0, new BigDecimal("100").compareTo(writeArticle(kim, "rwd1-board")));
    }

    /**
     * Opens the route's detail view and returns its rewards sub-collection grid, read afresh after
     * each change.
     */
    private static ListGrid rewards(String route) {
        UI.getCurrent().navigate(route);
        return LocatorJ._get(DetailView.class).getSubCollections().get("rewards");
    }

    /** Edits the only reward of the detail view's rewards list: its name and whether it is active. */
    private static void edit(String route, String name, String active) {
        // The Edit text's parent is the clickable element; with one reward in the list this opens
        // that reward's form.
        click(byText("Edit", "a").getParent());
        CreateForm form = LocatorJ._get(CreateForm.class);
        fill(form, "name", name);
        fill(form, "active", active);
        click(last("button_submit"));
    }

    @Test
    void addEditAndSwitchARewardOnABoardAndASurvey() {
        ScreenDriver.login("admin", "admin1234!");
        // The board detail route uses the board identifier's text form, the survey route the id
        // the survey service returns.
        String board = "board/" + context.getBean(BoardClientService.class).createBoard(new BoardCreateRequest().withAlias("rwd2-board")
                .withName("rwd2 board")).getData().getBoardIdentifier().toIdentifier();
        String survey = "survey-management/" + context.getBean(SurveyClientService.class).createSurvey(new SurveyCreateForm().withUserId(
                UserServiceHelper.getCurrentUserData().getId()).withName("rwd2 survey").withAlias("rwd2-survey")).getData();
        for (String route : List.of(board, survey)) {
            rewards(route).getSubCollectionAddButton().click();
            CreateForm form = LocatorJ._get(CreateForm.class);
            fill(form, "name", "rwd2 reward");
            fill(form, "creditType", CreditType.CUSTOMER_CREDIT.getType());
            fill(form, "amount", "10");
            click(last("button_submit"));
            assertEquals(List.of("rwd2 reward"), column(rewards(route), "name"));
            edit(route, "rwd2 reward renamed", "true");
            assertEquals(List.of("rwd2 reward renamed"), column(rewards(route), "name"));
            // The active column shows the boolean as its message key, True or False.
            assertEquals(List.of("AdminFormField_Boolean_True"), column(rewards(route), "active"));
            edit(route, "rwd2 reward renamed", "false");
            assertEquals(List.of("AdminFormField_Boolean_False"), column(rewards(route), "active"));
        }
    }
}
