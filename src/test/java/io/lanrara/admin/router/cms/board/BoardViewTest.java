package io.lanrara.admin.router.cms.board;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.CheckboxGroup;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.fields.ManyToOneField;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardManagerSearchForm;
import io.lanrara.cms.field.data.FieldGroupCreateForm;
import io.lanrara.common.presentation.component.field.EnumerationFieldOption;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.FieldClientService;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The board screen: create through the stepped form (name, alias, article type, field groups; an empty name is
 * refused), search by name, rename on the detail view, add and remove a manager on the authority tab, switch
 * inactive and active, delete from the list.
 */
class BoardViewTest extends AbstractUiTest {

    static <T extends Component> T field(Component parent, Class<T> type, String propertyName) {
        // the first field of the property: the view's own (a board's rewards list has a filter field named like its fields)
        return LocatorJ._find(parent, type, spec -> spec.withAttribute("propertyname", propertyName)).get(0);
    }

    /** Picks the option of the select (a ComboField) whose value is given. */
    @SuppressWarnings("unchecked")
    static void pick(Component parent, String propertyName, String value) {
        Select<EnumerationFieldOption> select = field(parent, Select.class, propertyName);
        select.setValue(select.getListDataView().getItems().filter(o -> value.equals(o.getValue())).findFirst().orElseThrow());
    }

    /** Opens the board create form and fills its first step. */
    static CreateForm startBoard(String alias, String name) {
        UI.getCurrent().navigate("board");
        loadedGrid();
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        field(form, TextField.class, "alias").setValue(alias);
        field(form, TextField.class, "name").setValue(name);
        pick(form, "articleType", "COMMON");
        return form;
    }

    /** Goes through the steps of the board create form and submits it. */
    static CreateForm createBoard(String alias, String name, String fieldGroup) {
        CreateForm form = startBoard(alias, name);
        for (int step = 2; step <= form.getStepCount(); step++) {
            click(last("button-continue"));
            if (fieldGroup != null && !LocatorJ._find(form, CheckboxGroup.class, spec -> spec.withAttribute("propertyname", "groupFields")).isEmpty()) {
                @SuppressWarnings("unchecked")
                CheckboxGroup<String> groups = field(form, CheckboxGroup.class, "groupFields");
                groups.setValue(Set.of(fieldGroup));
            }
        }
        click(last("button-submit"));
        return form;
    }

    /** Checks the row in the grid (as the browser's checkbox does), deletes the checked rows and confirms. */
    static void deleteRow(ListGrid grid, String id) {
        ScreenDriver.tree(grid.getElement()).filter(e -> "entity_list_delete_id".equals(e.getAttribute("template-id"))).findFirst()
                .orElseThrow().setProperty("value", id);
        click(ScreenDriver.tree(grid.getElement()).filter(e -> "entity_list_delete_button".equals(e.getAttribute("template-id"))).findFirst().orElseThrow());
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
    }

    @Test
    void createSearchRenameManageSwitchAndDelete() {
        ScreenDriver.login("admin", "admin1234!");
        BoardClientService boards = context.getBean(BoardClientService.class);
        FieldGroupCreateForm fields = new FieldGroupCreateForm();
        fields.setName("bv1 extra fields");
        fields.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        Long fieldGroupId = context.getBean(FieldClientService.class).createFieldGroup(fields).getData();

        // two boards; the first with the field group the create form offers
        createBoard("bv1-alpha", "bv1 Alpha", "bv1 extra fields");
        DetailView detail = LocatorJ._get(DetailView.class);
        assertEquals("bv1 Alpha", field(detail, TextField.class, "name").getValue());
        BoardDTO alpha = boards.findBoardByAlias("bv1-alpha").getData();
        assertEquals(List.of(fieldGroupId), boards.getBoardFieldGroups(new DefaultSearchForm().withParentId(alpha.getId())).getList()
                .stream().map(g -> g.getId()).toList());
        createBoard("bv1-beta", "bv1 Beta", null);
        BoardDTO beta = boards.findBoardByAlias("bv1-beta").getData();

        // the name is required and the alias must be new (one it begins is): the step shows the field's error and stays
        CreateForm empty = startBoard("bv1-gamma", "");
        click(last("button-continue"));
        assertTrue(field(empty, TextField.class, "name").isInvalid());
        click(last("button-cancel"));
        CreateForm taken = startBoard("bv1-beta", "bv1 Beta again");
        click(last("button-continue"));
        assertTrue(field(taken, TextField.class, "alias").isInvalid());
        click(last("button-cancel"));
        createBoard("bv1-bet", "bv1 Bet", null);
        assertTrue(LocatorJ._find(CreateForm.class).isEmpty());

        // search by name
        ListGrid grid = ScreenDriver.filteredList("board", "name", "bv1 ");
        assertEquals(List.of("bv1 Bet", "bv1 Beta", "bv1 Alpha"), column(grid, "name"));
        grid = ScreenDriver.filteredList("board", "name", "bv1 Alpha");
        assertEquals(List.of(alpha.getBoardIdentifier().toIdentifier()), List.copyOf(rows(grid).keySet()));

        // the detail view: rename and save
        UI.getCurrent().navigate("board/" + alpha.getBoardIdentifier().toIdentifier());
        field(LocatorJ._get(DetailView.class), TextField.class, "name").setValue("bv1 Alpha renamed");
        click(byText("Entity_Button_SAVE", "a", "vaadin-button"));
        assertEquals("bv1 Alpha renamed", boards.findBoard(alpha.getId()).getData().getName());

        // a manager added on the authority tab, then removed
        String adminId = UserServiceHelper.getCurrentUserData().getId();
        click(byText("Tab_Authority", "a"));
        ListGrid managers = LocatorJ._get(DetailView.class).getSubCollections().get("boardManagers");
        managers.getSubCollectionAddButton().click();
        field(LocatorJ._get(CreateForm.class), ManyToOneField.class, "loginName").setValue(adminId);
        click(last("button-submit"));
        BoardManagerSearchForm byBoard = new BoardManagerSearchForm().withBoardId(alpha.getId());
        assertEquals(List.of(adminId), boards.searchBoardManagers(byBoard).getList().stream().map(m -> m.getUserId()).toList());
        String managerId = String.valueOf(boards.searchBoardManagers(byBoard).getList().get(0).getId());
        assertEquals(Set.of(managerId), rows(managers).keySet());
        deleteRow(managers, managerId);
        assertTrue(boards.searchBoardManagers(byBoard).getList().isEmpty());
        assertTrue(rows(managers).isEmpty());

        // inactive, then active again
        ScreenDriver.switchStatus("Entity_InActive_Button", "bv1 closed", "");
        assertFalse(boards.findBoard(alpha.getId()).getData().isActive());
        ScreenDriver.switchStatus("Entity_Active_Button", "bv1 open", "");
        assertTrue(boards.findBoard(alpha.getId()).getData().isActive());

        // delete the second from the list
        grid = ScreenDriver.filteredList("board", "name", "bv1 ");
        deleteRow(grid, beta.getBoardIdentifier().toIdentifier());
        assertEquals(List.of("bv1 Bet", "bv1 Alpha renamed"), column(grid, "name"));
        assertTrue(boards.findBoard(beta.getId()).isError());
    }
}
