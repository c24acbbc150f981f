package io.lanrara.admin.router.customer;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.filteredList;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.textfield.EmailField;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.customer.data.AdminCustomerCreateForm;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.customer.data.CustomerRoleForm;
import io.lanrara.endpoint.customer.CustomerClientService;
import io.lanrara.event.notification.data.NotificationHistoryDTO;
import io.lanrara.stub.platform.PlatformRecords;

import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The customer screen: customers that signed up are listed, searched by name and email address, opened, edited and
 * saved.
 */
class CustomerManagementViewTest extends AbstractUiTest {

    private String signUp(String loginName, String name, String emailAddress) {
        AdminCustomerCreateForm form = new AdminCustomerCreateForm();
        form.setLoginName(loginName);
        form.setName(new Name().withFirstName(name));
        form.setEmailAddress(emailAddress);
        return context.getBean(CustomerClientService.class).createCustomerByAdmin(form).getData();
    }

    @Test
    void listSearchOpenEditAndSave() {
        ScreenDriver.login("admin", "admin1234!");
        String kim = signUp("c10a-kim", "Kim Minsu", "kim@c10a.example");
        String lee = signUp("c10a-lee", "Lee Jiwoo", "lee@c10a.example");

        ListGrid grid = filteredList("customer-management", "loginName", "c10a-");
        assertEquals(Set.of(kim, lee), rows(grid).keySet());
        assertEquals(Set.of(lee), rows(filteredList("customer-management", "name", "Jiwoo")).keySet());
        // the email address column filters through an email field
        UI.getCurrent().navigate("customer-management");
        grid = ScreenDriver.loadedGrid();
        LocatorJ._get(grid, EmailField.class, spec -> spec.withAttribute("propertyname", "emailAddress")).setValue("kim@c10a.example");
        click(ScreenDriver.last("entity_list_filter_layer_apply"));
        assertEquals(Set.of(kim), rows(grid).keySet());

        // a role of the tenant, a notification the platform sent to kim
        CustomerClientService customers = context.getBean(CustomerClientService.class);
        customers.createCustomerRole(new CustomerRoleForm().withAlias("c10a-vip").withName("c10a VIP")
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()));
        NotificationHistoryDTO sent = new NotificationHistoryDTO();
        sent.setUserId(kim);
        sent.setTitle("c10a welcome mail");
        context.getBean(PlatformRecords.class).store().save(sent);

        // open kim, change the phone number, save
        UI.getCurrent().navigate("customer-management/" + kim);
        DetailView detail = LocatorJ._get(DetailView.class);
        LocatorJ._get(detail, TextField.class, spec -> spec.withAttribute("propertyname", "phoneNumber")).setValue("010-1010-2020");
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-save-button")).click();
        assertEquals("010-1010-2020", customers.getCustomerEntity(null, kim).getData().getPhoneNumber(), ScreenDriver.notifications().toString());

        // the tabs: roles to choose from, the notification history
        click(ScreenDriver.all().filter(e -> "authority".equals(e.getAttribute("id"))).findFirst().orElseThrow());
        click(ScreenDriver.all().filter(e -> "notification-history".equals(e.getAttribute("id"))).findFirst().orElseThrow());
        ListGrid histories = LocatorJ._get(LocatorJ._get(DetailView.class), ListGrid.class);
        ScreenDriver.fire(histories.getElement(), "load");
        assertTrue(rows(histories).values().stream().anyMatch(cells -> cells.contains("c10a welcome mail")), rows(histories).toString());
    }
}
