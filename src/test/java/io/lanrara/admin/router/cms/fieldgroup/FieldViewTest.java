package io.lanrara.admin.router.cms.fieldgroup;

import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static io.lanrara.admin.ScreenDriver.rows;
import static io.lanrara.admin.router.cms.CmsForms.shownId;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.router.cms.CmsForms;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.endpoint.cms.FieldClientService;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The field and field group screens: two fields through the create form (the property name is required), search,
 * edit, switch inactive and active; a group holding both; deleting a field takes it out of the group; delete the
 * group.
 */
class FieldViewTest extends AbstractUiTest {

    private static String create(String route, Map<String, ?> values) {
        UI.getCurrent().navigate(route);
        loadedGrid();
        CmsForms.create(values);
        return shownId();
    }

    private static ListGrid groupFields(String groupId) {
        UI.getCurrent().navigate("cms-field-group-management/" + groupId);
        return LocatorJ._get(LocatorJ._get(DetailView.class), ListGrid.class);
    }

    @Test
    void createFieldsAndAGroupFindEditSwitchAndDelete() {
        ScreenDriver.login("admin", "admin1234!");
        FieldClientService fields = context.getBean(FieldClientService.class);
        String colour = create("cms-field-management", Map.of("name", "fv-Colour", "propertyName", "fvColour", "fieldType", "STRING"));
        String size = create("cms-field-management", Map.of("name", "fv-Size", "propertyName", "fvSize", "fieldType", "INTEGER"));
        assertEquals("fvSize", fields.getField(Long.valueOf(size)).getData().getPropertyName());

        // the property name left empty: the form shows its error, nothing is created
        UI.getCurrent().navigate("cms-field-management");
        loadedGrid();
        CreateForm refused = CmsForms.create(Map.of("name", "fv-Nameless", "fieldType", "STRING"));
        TextField propertyName = LocatorJ._get(refused, TextField.class, spec -> spec.withAttribute("propertyname", "propertyName"));
        assertTrue(propertyName.isInvalid() && !propertyName.getErrorMessage().isBlank());
        ScreenDriver.click(ScreenDriver.last("button-cancel"));

        // search by name
        ListGrid grid = ScreenDriver.filteredList("cms-field-management", "name", "fv-");
        assertEquals(List.of("fv-Size", "fv-Colour"), column(grid, "name"));
        assertEquals(List.of("fv-Size"), column(ScreenDriver.filteredList("cms-field-management", "name", "fv-si"), "name"));

        // edit the name on the detail view, switch inactive and active
        UI.getCurrent().navigate("cms-field-management/" + colour);
        CmsForms.save(Map.of("name", "fv-Color"));
        assertEquals("fv-Color", fields.getField(Long.valueOf(colour)).getData().getName());
        ScreenDriver.switchStatus("Entity_InActive_Button", "retired", "");
        assertFalse(fields.getField(Long.valueOf(colour)).getData().isActive());
        ScreenDriver.switchStatus("Entity_Active_Button", "back", "");
        assertTrue(fields.getField(Long.valueOf(colour)).getData().isActive());

        // a group holding both fields, ticked by their labels
        String group = create("cms-field-group-management", Map.of("name", "fv-Group", "createFields", Set.of("fv-Color(String)", "fv-Size(Integer)")));
        assertEquals(Set.of(colour, size), rows(groupFields(group)).keySet());

        // deleting a field from the list takes it out of the group
        CmsForms.delete(ScreenDriver.filteredList("cms-field-management", "name", "fv-"), size);
        assertEquals(List.of("fv-Color"), column(ScreenDriver.filteredList("cms-field-management", "name", "fv-"), "name"));
        assertEquals(Set.of(colour), rows(groupFields(group)).keySet());

        // delete the group
        CmsForms.delete(ScreenDriver.filteredList("cms-field-group-management", "name", "fv-"), group);
        assertEquals(List.of(), column(ScreenDriver.filteredList("cms-field-group-management", "name", "fv-"), "name"));
        assertTrue(fields.getFieldGroup(Long.valueOf(group)).isError());
    }
}
