/*
 * Drives the contract management screen through a whole life cycle in one test: it signs in,
 * submits a new contract on the create form, reads it back from ContractManageService, finds it in
 * the filtered list, renames it on its detail view and deletes it from the list. After each screen
 * action the test checks the service as well as the grid. This confirms what was stored, not only
 * what the screen shows.
 */
package io.lanrara.admin.router.tenant;

import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.tenant.data.ContractDTO;
import io.lanrara.tenant.data.ContractSearchForm;
import io.lanrara.tenant.service.ContractManageService;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The contract screen: a contract of the request's tenant created through the form, listed, its title changed on its
 * detail view, deleted from the list.
 */
class ContractViewTest extends AbstractUiTest {

    @Test
    void createListEditAndDelete() {
        ScreenDriver.login("admin", "admin1234!");
        ContractManageService contracts = context.getBean(ContractManageService.class);
        UI.getCurrent().navigate("contract-management");
        ScreenDriver.loadedGrid();
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        TenantViewTest.fill(form, "alias", "con1-terms");
        TenantViewTest.fill(form, "title", "con1 Terms");
        click(last("button-submit"));
        // The alias is the only value the test sets that identifies the new contract, so the
        // search takes the first result; with no match, get(0) throws and the test stops here.
        ContractDTO contract = contracts.searchContracts(new ContractSearchForm().withAlias("con1-terms")).getData().get(0);
        // Neither tenant nor contract type was entered on the form, so these asserts check the
        // values the create path filled in on its own.
        assertEquals("lanrara", contract.getTenantAlias());
        assertEquals("REGIST_MEMBER", contract.getContractType().getType());

        ListGrid grid = ScreenDriver.filteredList("contract-management", "alias", "con1-terms");
        assertEquals(List.of("con1 Terms"), column(grid, "title"));

        UI.getCurrent().navigate("contract-management/" + contract.getId());
        TenantViewTest.fill(LocatorJ._get(DetailView.class), "title", "con1 Terms of use");
        TenantViewTest.save();
        assertEquals("con1 Terms of use", contracts.findContractById(contract.getId()).getData().getTitle());

        grid = ScreenDriver.filteredList("contract-management", "alias", "con1-terms");
        // The row is picked by the contract id as a string, the same key the grid rows are looked
        // up by.
        TenantViewTest.delete(grid, String.valueOf(contract.getId()));
        assertTrue(rows(grid).isEmpty());
        // A deleted contract is looked up by id and the result reports an error instead of data.
        assertTrue(contracts.findContractById(contract.getId()).isError());
    }
}
