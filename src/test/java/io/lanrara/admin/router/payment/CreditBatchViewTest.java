/*
 * Runs the credit batch screen through one test. Two customers are signed up through the customer
 * service, and a batch naming them plus one login name that matches nobody is submitted through
 * the create form. The outcome is then checked three ways: the customers' balances from the credit
 * service, the counts in the filtered batch list, and the text of the batch's detail view. The
 * detail check reuses the id cut from the route shown after submit.
 */
package io.lanrara.admin.router.payment;

import static io.lanrara.admin.EntityFormInput.fill;
import static io.lanrara.admin.EntityFormInput.openCreateForm;
import static io.lanrara.admin.EntityFormInput.path;
import static io.lanrara.admin.EntityFormInput.submit;
import static io.lanrara.admin.ScreenDriver.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.endpoint.customer.CustomerClientService;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.payment.credit.data.RequestCheckBalance;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Credit batches: one made through the create form gives credit to each customer named by login name (an unknown
 * name is kept as a target without a deposit), the list shows how many targets it had and how many got it, and its
 * detail view lists the targets.
 */
class CreditBatchViewTest extends AbstractUiTest {

    @Test
    void createListAndOpenABatch() {
        ScreenDriver.login("admin", "admin1234!");
        CustomerClientService customers = context.getBean(CustomerClientService.class);
        // signUp returns the customer id, which the balance checks below use as the user id; the
        // batch form itself refers to the customers only by login name.
        String kim = CreditViewTest.signUp(customers, "cbt1-kim", "Kim cbt1");
        String lee = CreditViewTest.signUp(customers, "cbt1-lee", "Lee cbt1");

        UI.getCurrent().navigate("credit-batch-management");
        // Waits for the list grid before the create form is opened, so the form's button is
        // present.
        ScreenDriver.loadedGrid();
        CreateForm form = openCreateForm();
        fill(form, "name", "cbt1 spring event");
        fill(form, "creditType", CreditType.CUSTOMER_CREDIT.getType());
        fill(form, "amount", "500");
        // Only the first two names belong to signed-up customers, which is what makes the later
        // counts differ.
        fill(form, "targetLoginNames", "cbt1-kim,cbt1-lee,cbt1-nobody");
        submit();
        // After submit the route is expected to be the batch's detail route, so cutting the prefix
        // leaves the id, e.g. credit-batch-management/12 gives 12.
        String batchId = path().substring("credit-batch-management/".length());

        CreditClientService credits = context.getBean(CreditClientService.class);
        for (String customer : List.of(kim, lee)) {
            BigDecimal balance = credits.checkBalance(new RequestCheckBalance().withUserId(customer).withCreditType(CreditType.CUSTOMER_CREDIT))
                    .getData().getCurrent().getAmount();
            // compareTo ignores scale, so a stored 500.00 still counts as equal, where
            // BigDecimal.equals would fail.
            assertEquals(0, new BigDecimal("500").compareTo(balance));
        }

        ListGrid grid = ScreenDriver.filteredList("credit-batch-management", "name", "cbt1 spring");
        // Three names were entered but only two match customers, so the target count is 3 and the
        // processed count is 2.
        assertEquals(List.of("3"), column(grid, "targetCount"));
        assertEquals(List.of("2"), column(grid, "processedCount"));

        UI.getCurrent().navigate("credit-batch-management/" + batchId);
        ListGrid targets = LocatorJ._get(LocatorJ._get(DetailView.class), ListGrid.class);
        // The nested target grid fills its rows only on its load event, so the event is fired
        // before its text is read.
        ScreenDriver.fire(targets.getElement(), "load");
        String shown = targets.getElement().getTextRecursively();
        // The grid's whole text is passed as the failure message, so a mismatch shows what was
        // actually rendered.
        assertTrue(shown.contains("cbt1-kim") && shown.contains("cbt1-lee") && shown.contains("cbt1-nobody")
                && shown.contains("No customer with this login name"), shown);
    }
}
