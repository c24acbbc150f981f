/*
 * Drives the customer management screens through Karibu's server-side locators after an admin
 * login. Customers are created directly through CustomerClientService, so each test starts from
 * records it knows. Each test uses its own login-name prefix (cmgt1- to cmgt5-), so a filter on
 * the shared list sees only that test's customers. Results are checked twice: on screen through
 * ScreenDriver's row maps, and on the back end through CustomerClientService or
 * BlockedUserServiceHelper. The nickname test changes the shared CustomerSettings and CmsSettings
 * and restores them in a finally block.
 */
package io.lanrara.admin.router.customer;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.filteredList;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.HasValueUtilsKt;
import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.github.mvysny.kaributesting.v10.UploadKt;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.CheckboxGroup;
import com.vaadin.flow.component.datetimepicker.DateTimePicker;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.textfield.EmailField;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.EntityFormInput;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.fields.ImageAssetField;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.cms.config.CmsSettings;
import io.lanrara.customer.config.CustomerSettings;
import io.lanrara.customer.data.AdminCustomerCreateForm;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.BlockedUserServiceHelper;
import io.lanrara.customer.data.CustomerBulkForm;
import io.lanrara.customer.data.CustomerCreateForm;
import io.lanrara.customer.data.CustomerRoleForm;
import io.lanrara.endpoint.customer.CustomerClientService;
import io.lanrara.event.notification.data.NotificationHistoryDTO;
import io.lanrara.stub.platform.PlatformRecords;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The customer screen: customers that signed up are listed, searched by name and email address, opened, edited and
 * saved.
 */
class CustomerManagementViewTest extends AbstractUiTest {

    /**
     * Creates a customer without the UI and returns the id held in getData(). The tests use that
     * id as the grid row key, in the detail route customer-management/<id>, and for back-end
     * lookups.
     */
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
        String kim = signUp("cmgt1-kim", "Kim Minsu", "kim@cmgt.example");
        String lee = signUp("cmgt1-lee", "Lee Jiwoo", "lee@cmgt.example");

        // Both customers share the cmgt1- prefix, so the login-name filter must give exactly their
        // two ids. The name filter on Jiwoo must then narrow the list to lee alone.
        ListGrid grid = filteredList("customer-management", "loginName", "cmgt1-");
        assertEquals(Set.of(kim, lee), rows(grid).keySet());
        assertEquals(Set.of(lee), rows(filteredList("customer-management", "name", "Jiwoo")).keySet());
        // the email address column filters through an email field
        UI.getCurrent().navigate("customer-management");
        grid = ScreenDriver.loadedGrid();
        // The email filter field is found by its propertyname attribute. The last apply button
        // found is clicked, and the same grid must then hold only kim.
        LocatorJ._get(grid, EmailField.class, spec -> spec.withAttribute("propertyname", "emailAddress")).setValue("kim@cmgt.example");
        click(ScreenDriver.last("entity_list_filter_layer_apply"));
        assertEquals(Set.of(kim), rows(grid).keySet());

        // a role of the tenant, a notification the platform sent to kim
        CustomerClientService customers = context.getBean(CustomerClientService.class);
        // The role and the stored notification give the authority and notification-history tabs
        // something to show later. The notification gets kim's id as its userId and is saved
        // straight into PlatformRecords' store.
        customers.createCustomerRole(new CustomerRoleForm().withAlias("cmgt-vip").withName("cmgt VIP")
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()));
        NotificationHistoryDTO sent = new NotificationHistoryDTO();
        sent.setUserId(kim);
        sent.setTitle("cmgt welcome mail");
        context.getBean(PlatformRecords.class).store().save(sent);

        // open kim (the create form's password is not on the detail view), change the phone number, upload a profile
        // image, save; opened anew, the image is there
        UI.getCurrent().navigate("customer-management/" + kim);
        DetailView detail = LocatorJ._get(DetailView.class);
        // Karibu's _find returns an empty list when nothing matches, whereas _get fails, so this
        // asserts that no password field is rendered at all.
        assertTrue(LocatorJ._find(detail, Component.class, spec -> spec.withAttribute("propertyname", "password")).isEmpty());
        LocatorJ._get(detail, TextField.class, spec -> spec.withAttribute("propertyname", "phoneNumber")).setValue("010-1010-2020");
        // The upload button is the element inside the ImageAssetField whose template-id is
        // button-upload. Clicking it must bring up the single Upload component that the next line
        // locates.
        click(ScreenDriver.tree(LocatorJ._get(detail, ImageAssetField.class).getElement()).filter(e -> "button-upload".equals(e.getAttribute("template-id"))).findFirst().orElseThrow());
        // The uploaded bytes are just the text png. Only the stored asset URL's ending
        // /cmgt-face.png is checked, not the image content.
        UploadKt._upload(LocatorJ._get(Upload.class), "cmgt-face.png", "image/png", "png".getBytes(StandardCharsets.UTF_8));
        // The dialog's Save puts the asset into the field. The form's save button then stores the
        // phone number and the image together.
        LocatorJ._get(LocatorJ._get(Dialog.class), Button.class, spec -> spec.withText("Save")).click();
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-save-button")).click();
        CustomerDTO saved = customers.getCustomerEntity(null, kim).getData();
        // The screen's notifications are the failure message, so a save refused on screen shows
        // its reason.
        assertEquals("010-1010-2020", saved.getPhoneNumber(), ScreenDriver.notifications().toString());
        assertTrue(saved.getProfileImage().getAssetUrl().endsWith("/cmgt-face.png"), saved.getProfileImage().getAssetUrl());
        // Reopening the detail view checks that the image field loads the stored URL, not just the
        // value left from the upload.
        UI.getCurrent().navigate("customer-management/" + kim);
        assertEquals(saved.getProfileImage().getAssetUrl(), LocatorJ._get(ImageAssetField.class).getValue());

        // the tabs: the roles, the notification history
        click(ScreenDriver.all().filter(e -> "authority".equals(e.getAttribute("id"))).findFirst().orElseThrow());
        // The notification-history grid is looked up only after its tab is clicked. A load event
        // is then fired on it before its rows are read.
        click(ScreenDriver.all().filter(e -> "notification-history".equals(e.getAttribute("id"))).findFirst().orElseThrow());
        ListGrid histories = LocatorJ._get(LocatorJ._get(DetailView.class), ListGrid.class);
        ScreenDriver.fire(histories.getElement(), "load");
        // The row check is a contains on every row's cells, and all rows are printed if it fails.
        assertTrue(rows(histories).values().stream().anyMatch(cells -> cells.contains("cmgt welcome mail")), rows(histories).toString());
    }

    @Test
    void authorityTabShowsTheCustomersRolesNotEditable() {
        // the platform gives a customer its roles (here its bulk registration); the tab shows them ticked, read-only
        ScreenDriver.login("admin", "admin1234!");
        String yoon = signUp("cmgt4-yoon", "Yoon Hana", "yoon@cmgt.example");
        CustomerClientService customers = context.getBean(CustomerClientService.class);
        customers.createCustomerRole(new CustomerRoleForm().withAlias("cmgt4-gold").withName("cmgt4 Gold")
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()));
        // The bulk import names the existing username cmgt4-yoon and adds the cmgt4-gold role to
        // it. This gives the customer a role without the detail view.
        customers.processImportData(new CustomerBulkForm().withForms(List.of(new CustomerCreateForm().withUsername("cmgt4-yoon").addRole("cmgt4-gold"))));

        UI.getCurrent().navigate("customer-management/" + yoon);
        click(ScreenDriver.all().filter(e -> "authority".equals(e.getAttribute("id"))).findFirst().orElseThrow());
        CheckboxGroup<String> roles = LocatorJ._get(LocatorJ._get(DetailView.class), CheckboxGroup.class, spec -> spec.withAttribute("propertyname", "roles"));
        // The checkbox group's value holds the role's name (cmgt4 Gold), not its alias. The group
        // must also be read-only.
        assertEquals(Set.of("cmgt4 Gold"), roles.getValue());
        assertTrue(roles.isReadOnly());
    }

    /**
     * Confirm buttons from earlier dialogs may still be found, so the last one is clicked. If none
     * is found, get(-1) throws IndexOutOfBoundsException.
     */
    private static void confirm() {
        List<Button> buttons = LocatorJ._find(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button"));
        buttons.get(buttons.size() - 1).click();
    }

    private static void openBlockedTab(String customerId) {
        // Opens the customer's detail view, then selects the tab whose element id is blocked.
        UI.getCurrent().navigate("customer-management/" + customerId);
        click(ScreenDriver.all().filter(e -> "blocked".equals(e.getAttribute("id"))).findFirst().orElseThrow());
    }

    /** Blocks the customer for a day from its blocked tab. */
    private static void block(String customerId) {
        // The newest dialog is the last one found. Its first DateTimePicker takes the start, set
        // an hour back so the block is already in force, and its second the end, a day ahead. The
        // helper then asserts through BlockedUserServiceHelper that the restriction exists.
        openBlockedTab(customerId);
        click(byText("Button_BlockedUser", "vaadin-button"));
        List<Dialog> dialogs = LocatorJ._find(Dialog.class);
        Dialog dialog = dialogs.get(dialogs.size() - 1);
        LocatorJ._get(dialog, TextArea.class).setValue("cmgt spam posts");
        List<DateTimePicker> period = LocatorJ._find(dialog, DateTimePicker.class);
        period.get(0).setValue(LocalDateTime.now().minusHours(1));
        period.get(1).setValue(LocalDateTime.now().plusDays(1));
        confirm();
        assertTrue(BlockedUserServiceHelper.isBlocked(customerId).hasRestrict(), ScreenDriver.notifications().toString());
    }

    @Test
    void blockShowsOnBlockedUsersThenReleaseAndDeleteSecedes() {
        ScreenDriver.login("admin", "admin1234!");
        String park = signUp("cmgt2-park", "Park Jisu", "park@cmgt.example");

        block(park);
        UI.getCurrent().navigate("blocked-user");
        ListGrid blocked = ScreenDriver.loadedGrid();
        // The blocked-user list must show a row with both park's id and the reason text.
        assertTrue(rows(blocked).values().stream().anyMatch(cells -> cells.contains(park) && cells.contains("cmgt spam posts")), rows(blocked).toString());
        // The blocked-user list must have no create button.
        assertTrue(LocatorJ._find(Button.class, spec -> spec.withId("entity-form-create-button")).isEmpty());

        // the tab now shows the restriction and releases it
        openBlockedTab(park);
        // The blocked tab must now show the reason in one of its text areas. Its remove button
        // plus confirmation must lift the restriction.
        assertTrue(LocatorJ._find(LocatorJ._get(DetailView.class), TextArea.class).stream().anyMatch(t -> "cmgt spam posts".equals(t.getValue())));
        click(byText("Button_BlockedUser_Remove", "vaadin-button"));
        confirm();
        assertFalse(BlockedUserServiceHelper.isBlocked(park).hasRestrict());
        // the blocked tab shown above leaves the block dialog's fields as they were: blocking again works
        block(park);

        // deleting the customer from the list makes it a seceded user with its date
        ListGrid grid = filteredList("customer-management", "loginName", "cmgt2-park");
        // Deletion from the list works by setting the table_list_delete element's value property
        // to park's id, then clicking the last delete button and confirming.
        ScreenDriver.tree(grid.getElement()).filter(e -> "table_list_delete".equals(e.getAttribute("id"))).findFirst()
                .orElseThrow().setProperty("value", park);
        click(ScreenDriver.last("entity_list_delete_button"));
        confirm();
        // isError on the lookup shows that the customer no longer exists as a customer.
        assertTrue(context.getBean(CustomerClientService.class).getCustomerEntity(null, park).isError());
        ListGrid seceded = filteredList("secede-user", "loginName", "cmgt2-park");
        assertTrue(LocatorJ._find(Button.class, spec -> spec.withId("entity-form-create-button")).isEmpty());
        // Only the first row is read, since the filter on the full login name cmgt2-park is
        // expected to match one seceded user.
        List<String> row = rows(seceded).values().iterator().next();
        assertTrue(row.contains("cmgt2-park") && row.contains("Removed from admin"), row.toString());
        // LocalDate.toString gives the ISO yyyy-MM-dd form, so a cell holding today's date, with
        // or without a time after it, matches by prefix.
        assertTrue(row.stream().anyMatch(cell -> cell.startsWith(LocalDate.now().toString())), row.toString());
    }

    @Test
    void createFormRefusesAnInvalidEmailAddressAndATakenLoginName() {
        // the form's checks: the address must look like one; the login name must be new to the tenant
        ScreenDriver.login("admin", "admin1234!");
        signUp("cmgt3-taken", "Choi", "choi@cmgt.example");
        UI.getCurrent().navigate("customer-management");
        ScreenDriver.loadedGrid();
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        // typed as a person would: a read-only field refuses it
        HasValueUtilsKt._setValue(LocatorJ._get(form, TextField.class, spec -> spec.withAttribute("propertyname", "loginName")), "cmgt3-new");
        LocatorJ._get(form, TextField.class, spec -> spec.withAttribute("propertyname", "firstName")).setValue("Han");
        EmailField email = LocatorJ._get(form, EmailField.class, spec -> spec.withAttribute("propertyname", "emailAddress"));
        // The malformed address goes in through _setValue like the login name. Submitting must
        // leave the email field marked invalid.
        HasValueUtilsKt._setValue(email, "han-at-cmgt");
        click(ScreenDriver.last("button-submit"));
        assertTrue(email.isInvalid());

        // a valid address, but a login name the tenant has
        email.setValue("han@cmgt.example");
        // The login name field is located again and set to the name signUp already used, while the
        // email is now valid.
        TextField loginName = LocatorJ._get(form, TextField.class, spec -> spec.withAttribute("propertyname", "loginName"));
        loginName.setValue("cmgt3-taken");
        click(ScreenDriver.last("button-submit"));
        // The newest warning description is taken. Its parent must be shown and its text must
        // mention taken.
        Element warning = ScreenDriver.last("alert-warning-description");
        assertTrue(ScreenDriver.isShown(warning.getParent()) && warning.getTextRecursively().contains("taken"), warning.getTextRecursively());
        // Only cmgt3-taken exists under the cmgt3- prefix, so neither submit created a customer.
        assertEquals(1, rows(filteredList("customer-management", "loginName", "cmgt3-")).size());
    }

    @Test
    void createFormTakesANewNicknameWhenNicknamesMustBeUnique() {
        ScreenDriver.login("admin", "admin1234!");
        // The settings object is shared, so its create-field list is kept for the finally block.
        // The field is replaced by reflection to add nickname to the create form, and profile-name
        // uniqueness is switched on.
        CustomerSettings customerSettings = CustomerSettings.getSettings();
        List<String> createFields = customerSettings.getCreateAdminFields();
        ReflectionTestUtils.setField(customerSettings, "createAdminFields", List.of("loginName", "firstName", "emailAddress", "nickname"));
        CmsSettings.getSettings().setProfileNameUnique(true);
        try {
            UI.getCurrent().navigate("customer-management");
            ScreenDriver.loadedGrid();
            CreateForm form = EntityFormInput.openCreateForm();
            EntityFormInput.fill(form, "loginName", "cmgt5-new");
            EntityFormInput.fill(form, "firstName", "Jung");
            EntityFormInput.fill(form, "emailAddress", "jung@cmgt.example");
            EntityFormInput.fill(form, "nickname", "cmgt5-unique-name");
            EntityFormInput.submit();
            Set<String> created = rows(filteredList("customer-management", "loginName", "cmgt5-")).keySet();
            // Exactly one cmgt5- customer must exist. The form's text is the failure message, so a
            // refused submit shows why.
            assertEquals(1, created.size(), form.getElement().getTextRecursively());
            assertEquals("cmgt5-unique-name", context.getBean(CustomerClientService.class)
                    .getCustomerEntity(null, created.iterator().next()).getData().getNickname());
        } finally {
            // Restores both settings even when an assertion fails, so later tests see the original
            // create fields and non-unique nicknames.
            CmsSettings.getSettings().setProfileNameUnique(false);
            ReflectionTestUtils.setField(customerSettings, "createAdminFields", createFields);
        }
    }
}
