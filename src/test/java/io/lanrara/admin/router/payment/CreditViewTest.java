/*
 * Tests the credit list and the credit transaction screen with one signed-up customer. The
 * customer's account number comes from the credit service and is used to filter the credit list.
 * The row key found there then opens that credit's transaction screen, where deposits are made
 * through the history tab's add form. Each form outcome is confirmed against the credit service,
 * not just the screen: first by counting ADD transactions, then by the balance and the list's
 * amount column. signUp is shared with the batch test, so changes to it affect both.
 */
package io.lanrara.admin.router.payment;

import static io.lanrara.admin.EntityFormInput.fill;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.textfield.NumberField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.jpa.domain.type.PaymentProcessType;
import io.lanrara.customer.data.AdminCustomerCreateForm;
import io.lanrara.endpoint.customer.CustomerClientService;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.payment.credit.data.CreditBalanceDTO;
import io.lanrara.payment.credit.data.CreditTransactionSearchForm;
import io.lanrara.payment.credit.data.RequestCheckBalance;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Credits: a customer's credit (opened when the customer is shown) is listed and searched, and credit is given through
 * the add form of its history tab on the credit transaction screen; an amount that is no number is refused.
 */
public class CreditViewTest extends AbstractUiTest {

    /**
     * Creates a customer through the admin form of the customer service and returns the id from
     * the response data. The email is built from the login name, so distinct login names also give
     * distinct emails.
     */
    public static String signUp(CustomerClientService customers, String loginName, String name) {
        AdminCustomerCreateForm form = new AdminCustomerCreateForm();
        form.setLoginName(loginName);
        form.setName(new Name().withFirstName(name));
        form.setEmailAddress(loginName + "@c12.example");
        return customers.createCustomerByAdmin(form).getData();
    }

    private static CreateForm openDepositForm() {
        // The history tab is found by its id attribute among all components; orElseThrow fails the
        // test at once if the tab is missing.
        click(ScreenDriver.all().filter(e -> "history".equals(e.getAttribute("id"))).findFirst().orElseThrow());
        // The button text is the untranslated message key. The first match is taken, so a second
        // add button on the page would be ignored.
        LocatorJ._find(Button.class, spec -> spec.withText("Button_SubCollection_Add")).get(0).click();
        // _get fails unless exactly one CreateForm is present, so the add click must have opened
        // it.
        return LocatorJ._get(CreateForm.class);
    }

    @Test
    void listSearchAndGiveCreditThroughTheAddForm() {
        ScreenDriver.login("admin", "admin1234!");
        String kim = signUp(context.getBean(CustomerClientService.class), "crd1-kim", "Kim crd1");
        // The detail navigation comes before the balance check so the credit exists when its
        // account number is read.
        UI.getCurrent().navigate("customer-management/" + kim);
        CreditClientService credits = context.getBean(CreditClientService.class);
        RequestCheckBalance kimsCredit = new RequestCheckBalance().withUserId(kim).withCreditType(CreditType.CUSTOMER_CREDIT);
        String account = credits.checkBalance(kimsCredit).getData().getAccountNumber();

        ListGrid grid = ScreenDriver.filteredList("credit-management", "accountNumber", account);
        // The keys of rows are the row ids, and the first key is taken as the credit id for the
        // transaction route. The account filter should leave one row.
        String creditId = rows(grid).keySet().iterator().next();
        assertEquals(List.of("Kim crd1"), column(grid, "userName"));

        // the amount field holds no number (the browser keeps none for "abc"): refused, nothing deposited
        UI.getCurrent().navigate("credit-trans-management/" + creditId);
        CreateForm form = openDepositForm();
        fill(form, "cause", "crd1 welcome");
        click(last("button_submit"));
        // The amount field is picked by its propertyname attribute inside this form, which tells
        // it apart from other number fields on the page.
        assertTrue(LocatorJ._get(form, NumberField.class, spec -> spec.withAttribute("propertyname", "amount")).isInvalid());
        // Only ADD transactions of this credit are counted, so the count shows whether a deposit
        // was made: 0 after the refused submit, 1 after the valid one.
        CreditTransactionSearchForm deposits = new CreditTransactionSearchForm().withCreditId(Long.valueOf(creditId)).withProcessType(PaymentProcessType.ADD);
        assertEquals(0, credits.searchTransactions(deposits).getTotalCount());

        // The same form is still open after the refusal, so only the amount is filled; the cause
        // keeps its earlier value.
        fill(form, "amount", "1500");
        click(last("button_submit"));
        // On failure the notifications are printed, which show why the form was refused.
        assertEquals(1, credits.searchTransactions(deposits).getTotalCount(), ScreenDriver.notifications().toString());
        CreditBalanceDTO balance = credits.checkBalance(kimsCredit).getData();
        // 1500 against a scaled 1500.00 still compares as 0.
        assertEquals(0, new BigDecimal("1500").compareTo(balance.getCurrent().getAmount()));
        // The list is filtered again by account number, and the amount column must show the new
        // balance as 1500.
        assertEquals(List.of("1500"), column(ScreenDriver.filteredList("credit-management", "accountNumber", account), "amount"));
    }
}
