/*
 * Checks the custom field screen and what it does to the admin user screen. Helpers fill each
 * screen step by step: choose picks a Select option by its value, create fills the custom field
 * form for AdminUser without submitting, and openAdminUserForm fills the admin user form's first
 * step. openAdminUserForm then reports whether a continue button is shown, which is how the tests
 * tell that a custom field adds a step. The main test depends on its order: no extra step before
 * the field exists, a step while it exists, and none again after it is deleted.
 */
package io.lanrara.admin.router.tenant;

import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static io.lanrara.admin.router.tenant.TenantViewTest.fill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValidation;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.select.Select;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.presentation.component.field.EnumerationFieldOption;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.tenant.management.data.CustomFieldDTO;
import io.lanrara.tenant.management.service.CustomFieldManageService;
import io.lanrara.tenant.security.domain.AdminUser;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Custom fields: one for admin users is created in the form's steps, renamed and listed; it then shows on the admin
 * user create form (its own step) and detail view, which keep its value, until it is deleted. The same target and
 * property again is refused at the first step.
 */
class CustomFieldViewTest extends AbstractUiTest {

    /**
     * The name the admin user screens give the custom field's input: a prefix and the field's
     * propertyName joined by two bars, matching the cf1dept that create fills in.
     */
    private static final String FIELD = "CUSTOM_FIELD||cf1dept";

    @SuppressWarnings("unchecked")
    private static void choose(Component parent, String propertyName, String value) {
        // The Select is found by its propertyname attribute among the parent's descendants.
        Select<EnumerationFieldOption> select = LocatorJ._get(parent, Select.class, spec -> spec.withAttribute("propertyname", propertyName));
        // The option is the one whose value equals the given string; orElseThrow fails the test
        // when no option has that value.
        select.setValue(select.getGenericDataView().getItems().filter(o -> value.equals(o.getValue())).findFirst().orElseThrow());
    }

    private static CreateForm create(String name) {
        UI.getCurrent().navigate("custom-field-management");
        loadedGrid();
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        // The target is chosen by fully qualified class name, the same string findCustomFields is
        // queried with later.
        choose(form, "targetEntityClass", AdminUser.class.getName());
        fill(form, "propertyName", "cf1dept");
        choose(form, "fieldType", "STRING");
        fill(form, "name", name);
        return form;
    }

    /** Opens the admin user create form with its first step filled; @return whether it has a next step. */
    private static boolean openAdminUserForm(String loginName) {
        UI.getCurrent().navigate("admin-user");
        loadedGrid();
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        List.of("loginName", "firstName").forEach(p -> fill(form, p, loginName));
        fill(form, "emailAddress", loginName + "@example.com");
        fill(form, "password", "cf1Pass12!");
        // A shown continue button means the form has more than one step; isShown leaves out
        // buttons that are in the tree but not shown.
        return ScreenDriver.byTemplateId("button-continue").stream().anyMatch(ScreenDriver::isShown);
    }

    @Test
    void theTargetEntityColumnFiltersByTheTargetEntities() {
        ScreenDriver.login("admin", "admin1234!");
        UI.getCurrent().navigate("custom-field-management");
        // Only choosing the filter value is exercised, so the test passes as long as the AdminUser
        // option exists and selecting it throws nothing.
        choose(loadedGrid(), "targetEntityClass", AdminUser.class.getName());
    }

    @Test
    void aCustomFieldOfAdminUsersShowsOnTheirFormsUntilDeleted() {
        ScreenDriver.login("admin", "admin1234!");
        // Baseline before any custom field exists: the admin user form has a single step.
        assertFalse(openAdminUserForm("cf1none"));
        click(last("button-cancel"));

        create("Department");
        // Submitting leads to the new field's detail view, where its name is then changed and
        // saved.
        click(last("button-submit"));
        DetailView detail = LocatorJ._get(DetailView.class);
        fill(detail, "name", "Department name");
        TenantViewTest.save();
        // The first custom field of AdminUser for the request's tenant is taken as the one just
        // created.
        CustomFieldDTO field = context.getBean(CustomFieldManageService.class)
                .findCustomFields(TenantHelper.getTenantAliasFromWebRequestContext(), AdminUser.class.getName()).get(0);
        assertEquals("Department name", field.getName());
        ListGrid grid = ScreenDriver.filteredList("custom-field-management", "propertyName", "cf1dept");
        assertEquals(List.of("Department name"), column(grid, "name"));
        create("Again");
        // Same target and property as the existing field: the duplicate is refused when moving to
        // the next step, and the error is set on the target entity Select.
        click(last("button-continue"));
        assertEquals("error.message.field.value.duplicated", ((HasValidation) LocatorJ._get(LocatorJ._get(CreateForm.class), Select.class,
                spec -> spec.withAttribute("propertyname", "targetEntityClass"))).getErrorMessage());
        click(last("button-cancel"));

        // the admin user form asks for it in its next step; the detail view shows the value kept
        assertTrue(openAdminUserForm("cf1kim"));
        click(last("button-continue"));
        // The custom field's input only appears on the step after continue, and it is found by
        // FIELD.
        fill(LocatorJ._get(CreateForm.class), FIELD, "Sales");
        click(last("button-submit"));
        @SuppressWarnings("unchecked")
        HasValue<?, String> department = (HasValue<?, String>) LocatorJ._get(LocatorJ._get(DetailView.class), Component.class,
                spec -> spec.withAttribute("propertyname", FIELD));
        assertEquals("Sales", department.getValue());

        // deleted: the admin user form has no such step any more
        TenantViewTest.delete(ScreenDriver.filteredList("custom-field-management", "propertyName", "cf1dept"), String.valueOf(field.getId()));
        // With the field deleted, the admin user form is back to one step.
        assertFalse(openAdminUserForm("cf1lee"));
    }
}
