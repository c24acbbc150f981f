/*
 * Walks the tenant and site admin screens end to end and checks each change through
 * `TenantManageService`. The helpers `fill`, `save` and `delete` act as the user would, on fields
 * found by their propertyname attribute and on buttons found by id or template id. The first test
 * builds one tenant, then a site under it, and removes them in reverse order; each step depends on
 * the ids found in the step before. The second test creates a contract through the service. It
 * then checks that a site made on the site screen defaults to the request's tenant and stores the
 * ticked contract by id.
 */
package io.lanrara.admin.router.tenant;

import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.CheckboxGroup;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.tenant.data.ContractCreateForm;
import io.lanrara.tenant.data.SiteDTO;
import io.lanrara.tenant.data.SiteSearchForm;
import io.lanrara.tenant.data.TenantDTO;
import io.lanrara.tenant.service.ContractManageService;
import io.lanrara.tenant.service.TenantManageService;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The tenant and site screens: the first tenant is listed; a second one is created, edited, given a site from its site
 * list (which is edited on the site screen and deleted from the list) and deleted, which deactivates it. A site made on
 * the site screen is of the request's tenant and keeps the contracts ticked on its form.
 */
class TenantViewTest extends AbstractUiTest {

    /** Sets the value of the field of the property (text, email, password or text area). */
    @SuppressWarnings("unchecked")
    static void fill(Component parent, String propertyName, String value) {
        ((HasValue<?, String>) LocatorJ._get(parent, Component.class, spec -> spec.withAttribute("propertyname", propertyName))).setValue(value);
    }

    /**
     * `_get` requires exactly one button with this id on the current screen, so only one editable
     * entity form may be shown.
     */
    static void save() {
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-save-button")).click();
    }

    /** Deletes the rows of the grid as its checkboxes and delete button do, confirmed. */
    static void delete(ListGrid grid, String... ids) {
        // The grid's delete form reads the ids from a hidden element as a comma-joined string,
        // e.g. ids "7" and "9" give "7,9".
        ScreenDriver.tree(grid.getElement()).filter(e -> "entity_list_delete_id".equals(e.getAttribute("template-id"))).findFirst()
                .orElseThrow().setProperty("value", String.join(",", ids));
        // Opens the confirmation modal; nothing is deleted until it is confirmed on the next line.
        click(ScreenDriver.tree(grid.getElement()).filter(e -> "entity_list_delete_button".equals(e.getAttribute("template-id"))).findFirst().orElseThrow());
        // Confirms the deletion, which completes the delete flow.
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
    }

    @Test
    void createEditAddSiteAndDeactivate() {
        ScreenDriver.login("admin", "admin1234!");
        TenantManageService tenants = context.getBean(TenantManageService.class);
        UI.getCurrent().navigate("tenant-management");
        // The tenant that the application starts with, alias "lanrara", is listed before anything
        // is created.
        assertTrue(column(ScreenDriver.loadedGrid(), "alias").contains("lanrara"));

        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        fill(form, "name", "ten1 Second");
        fill(form, "alias", "ten1-second");
        // Submits the create form; the new tenant is then found by its alias.
        click(last("button-submit"));
        TenantDTO tenant = tenants.findTenant("ten1-second").orElseThrow();
        // After creation the screen routes to the new tenant's detail view.
        assertEquals("tenant-management/" + tenant.getId(), UI.getCurrent().getInternals().getActiveViewLocation().getPath());

        // edited on its detail view
        fill(LocatorJ._get(DetailView.class), "description", "the second one");
        save();
        // Reads back through the service, so the check covers what was stored, not what the field
        // shows.
        assertEquals("the second one", tenants.retrieveTenantById(tenant.getId()).getData().getDescription());

        // a site added from its site list
        UI.getCurrent().navigate("tenant-management/" + tenant.getId());
        // Finds the sub-collection add button by its label key; the extra tag names are the kinds
        // of element it may be rendered as.
        click(ScreenDriver.byText("Button_SubCollection_Add", "vaadin-button", "button"));
        Dialog dialog = LocatorJ._get(Dialog.class);
        fill(dialog, "name", "ten1 Main");
        fill(dialog, "alias", "ten1-main");
        click(last("button-submit"));
        // The tenant is new, so the first site found for its id is the one just added.
        SiteDTO site = tenants.searchSites(new SiteSearchForm().withTenantId(tenant.getId())).getData().get(0);
        assertEquals("ten1-main", site.getAlias());

        // edited on the site screen
        UI.getCurrent().navigate("site-management/" + site.getId());
        fill(LocatorJ._get(DetailView.class), "name", "ten1 Main Site");
        save();
        assertEquals("ten1 Main Site", tenants.getSite(site.getId()).getData().getName());
        // The site belongs to the tenant it was added under.
        assertEquals("ten1-second", tenants.getSite(site.getId()).getData().getTenantAlias());

        // deleted from the tenant's site list
        UI.getCurrent().navigate("tenant-management/" + tenant.getId());
        // The first grid inside the tenant's detail view is its site list.
        ListGrid sites = LocatorJ._find(LocatorJ._get(DetailView.class), ListGrid.class).get(0);
        assertEquals(List.of(String.valueOf(site.getId())), List.copyOf(rows(sites).keySet()));
        delete(sites, String.valueOf(site.getId()));
        assertTrue(rows(sites).isEmpty());
        // After deletion the service answers with an error for the site's id, not with data.
        assertTrue(tenants.getSite(site.getId()).isError());

        // deleting the tenant from the list deactivates it
        UI.getCurrent().navigate("tenant-management");
        ListGrid list = ScreenDriver.loadedGrid();
        delete(list, String.valueOf(tenant.getId()));
        // The tenant is still retrievable after deletion but is no longer active.
        assertFalse(tenants.retrieveTenantById(tenant.getId()).getData().isActive());
    }

    @Test
    void aNewSiteIsOfTheRequestsTenantAndKeepsItsTickedContracts() {
        ScreenDriver.login("admin", "admin1234!");
        ContractCreateForm contract = new ContractCreateForm().withAlias("ten1-privacy").withTitle("ten1 Privacy").withTenantAlias("lanrara");
        // The id returned by the service is the one the site must store.
        Long contractId = context.getBean(ContractManageService.class).createContract(contract).getData();

        UI.getCurrent().navigate("site-management");
        // Waits for the list to load before the create button is used.
        ScreenDriver.loadedGrid();
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        // Before anything is typed, the tenant alias field is already filled with the request's
        // tenant.
        assertEquals("lanrara", LocatorJ._get(form, TextField.class, spec -> spec.withAttribute("propertyname", "tenantAlias")).getValue());
        fill(form, "name", "ten1 Shop");
        fill(form, "alias", "ten1-shop");
        @SuppressWarnings("unchecked")
        CheckboxGroup<String> contracts = LocatorJ._get(form, CheckboxGroup.class, spec -> spec.withAttribute("propertyname", "siteContractXrefs"));
        // The group's values are contract titles, while the stored site keeps contract ids, as the
        // check below shows.
        contracts.setValue(Set.of("ten1 Privacy"));
        click(last("button-submit"));

        SiteDTO site = context.getBean(TenantManageService.class).searchSites(new SiteSearchForm().withTenantAlias("lanrara")).getData().stream()
                .filter(s -> "ten1-shop".equals(s.getAlias())).findFirst().orElseThrow();
        // The ticked title was saved as the id of the contract created above.
        assertEquals(List.of(contractId), site.getSiteContracts());
        @SuppressWarnings("unchecked")
        CheckboxGroup<String> shown = LocatorJ._get(LocatorJ._get(DetailView.class), CheckboxGroup.class, spec -> spec.withAttribute("propertyname", "siteContractXrefs"));
        // The site's detail view maps the stored id back to the title.
        assertEquals(Set.of("ten1 Privacy"), shown.getValue());
    }
}
