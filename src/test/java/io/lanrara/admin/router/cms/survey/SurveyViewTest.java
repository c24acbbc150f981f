/*
 * Drives the survey-management screens and checks each step through SurveyClientService. Two tests
 * prepare a survey with open, which logs in, creates the survey through the service, stores the
 * given groups with a second update call and opens the survey's detail view; they then read the
 * GroupForm components shown for those groups. The third test covers the whole lifecycle through
 * the UI: the create form, the group fields on the detail view and their save, the filtered list,
 * publishing and closing through confirm, and deletion from the list. Fields are reached by their
 * propertyname attribute through set.
 */
package io.lanrara.admin.router.cms.survey;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.fields.survey.GroupForm;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.survey.data.SurveyCreateForm;
import io.lanrara.cms.survey.data.SurveyDTO;
import io.lanrara.cms.survey.data.SurveyUpdateForm;
import io.lanrara.common.presentation.component.field.survey.SurveyGroupDTO;
import io.lanrara.common.presentation.component.field.survey.SurveyItemDTO;
import io.lanrara.common.presentation.component.field.survey.SurveyItemOptionDTO;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.endpoint.cms.SurveyClientService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Surveys: created with their dates, given a question with two options on the detail view, listed, edited,
 * published and closed through the detail view's buttons, deleted.
 */
class SurveyViewTest extends AbstractUiTest {

    /**
     * _find returns every match in tree order, so get(0) throws IndexOutOfBoundsException when no
     * component carries the property. The cast to HasValue<?, Object> lets one helper set both
     * Strings and LocalDateTime values, but it fails at runtime if the first match is not a field.
     */
    @SuppressWarnings("unchecked")
    private static void set(Component form, String property, Object value) {
        // the first field of the property: the detail view's own (its rewards list has a filter field of the same name)
        ((HasValue<?, Object>) LocatorJ._find(form, Component.class, spec -> spec.withAttribute("propertyname", property)).get(0)).setValue(value);
    }

    /** Clicks the detail view's status button and confirms its dialog. */
    private static void confirm(String button) {
        // The lookup is given both tag names, so it can reach the status button whether it is
        // rendered as a vaadin-button or as a link.
        click(byText(button, "vaadin-button", "a"));
        // _get expects exactly one open Dialog and fails on none or several.
        Dialog dialog = LocatorJ._get(Dialog.class);
        LocatorJ._get(dialog, Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
        // Closing the dialog keeps only one Dialog open, so the next confirm call can still find
        // its dialog with _get.
        dialog.close();
    }

    /** Opens the detail view of a survey stored with these groups. */
    private void open(String alias, SurveyGroupDTO... groups) {
        // The login must come first, because the create form below reads the current user's id and
        // the tenant alias from the logged-in request.
        ScreenDriver.login("admin", "admin1234!");
        SurveyClientService surveys = context.getBean(SurveyClientService.class);
        // Availability runs from one day ahead to eight days ahead. getData() holds the new
        // survey's id.
        Long id = surveys.createSurvey(new SurveyCreateForm().withUserId(UserServiceHelper.getCurrentUserData().getId())
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()).withAlias(alias).withName(alias)
                .withAvailableAt(LocalDateTime.now().plusDays(1)).withAvailableUntil(LocalDateTime.now().plusDays(8))).getData();
        // The groups are stored by a second update that carries only the id and the groups.
        SurveyUpdateForm update = new SurveyUpdateForm().withId(id);
        update.setGroups(List.of(groups));
        surveys.updateSurvey(update);
        // The detail route is the list route followed by the id, for example survey-management/42.
        UI.getCurrent().navigate("survey-management/" + id);
    }

    @Test
    void groupMovedDownShowsBelowTheNext() {
        open("svg-order", new SurveyGroupDTO().withName("first"), new SurveyGroupDTO().withName("second"));
        // The first of the two GroupForms is moved down, so reading each form's first TextField in
        // tree order must give second, then first.
        click(LocatorJ._find(GroupForm.class).get(0).getButtonDown());
        assertEquals(List.of("second", "first"), LocatorJ._find(GroupForm.class).stream()
                .map(group -> LocatorJ._find(group, TextField.class).get(0).getValue()).collect(Collectors.toList()));
    }

    @Test
    void storedGroupDescriptionIsShown() {
        open("svg-about", new SurveyGroupDTO().withName("snacks").withDescription("all about snacks"));
        // _get(GroupForm.class) requires exactly one group on screen. The stored description
        // appears in that group's first TextArea.
        assertEquals("all about snacks", LocatorJ._find(LocatorJ._get(GroupForm.class), TextArea.class).get(0).getValue());
    }

    @Test
    void createWithQuestionsListEditPublishCloseAndDelete() {
        ScreenDriver.login("admin", "admin1234!");
        SurveyClientService surveys = context.getBean(SurveyClientService.class);
        UI.getCurrent().navigate("survey-management");
        loadedGrid();
        // The create button is reached by its element id, not its text.
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        set(form, "alias", "sv1-taste");
        set(form, "name", "sv1 taste survey");
        set(form, "availableAt", LocalDateTime.now().plusDays(1).withNano(0));
        set(form, "availableUntil", LocalDateTime.now().plusDays(8).withNano(0));
        // The submit lookup takes the last matching element. A successful submit navigates to the
        // new survey's detail route.
        click(last("button-submit"));
        String path = UI.getCurrent().getInternals().getActiveViewLocation().getPath();
        // The id is the path segment after the last slash, so survey-management/42 gives 42.
        Long id = Long.valueOf(path.substring(path.lastIndexOf('/') + 1));
        // A survey is inactive right after creation and becomes active only once it is published.
        assertFalse(surveys.getSurvey(id, true).getData().isActive());

        // the detail view's question group: its name, one question with two options
        List<TextField> names = LocatorJ._find(LocatorJ._get(GroupForm.class), TextField.class);
        // Indexes 0 to 3 follow the order in which the GroupForm renders its fields: the group
        // name, the question, then the two options. Another field placed earlier would shift every
        // value.
        names.get(0).setValue("sv1 snacks");
        names.get(1).setValue("sv1 which taste?");
        names.get(2).setValue("Sweet");
        names.get(3).setValue("Salty");
        set(LocatorJ._get(DetailView.class), "name", "sv1 taste of snacks");
        click(byText("Entity_Button_SAVE", "a", "vaadin-button"));
        // Reloading with getSurvey checks what was stored, not what the form still shows.
        SurveyDTO saved = surveys.getSurvey(id, true).getData();
        assertEquals("sv1 taste of snacks", saved.getName());
        assertEquals("sv1 snacks", saved.getGroups().get(0).getName());
        SurveyItemDTO question = saved.getGroups().get(0).getItems().get(0);
        assertEquals("sv1 which taste?", question.getName());
        // The options come back in the order they were entered.
        assertEquals(List.of("Sweet", "Salty"), question.getOptions().stream().map(SurveyItemOptionDTO::getName).collect(Collectors.toList()));

        ListGrid grid = ScreenDriver.filteredList("survey-management", "name", "sv1");
        // The name filter sv1 should leave only this survey, identified by its alias.
        assertEquals(List.of("sv1-taste"), column(grid, "alias"));

        // published, then closed
        UI.getCurrent().navigate("survey-management/" + id);
        // Publishing through the detail view's button makes the survey active.
        confirm("PUBLISH");
        assertTrue(surveys.getSurvey(id, true).getData().isActive());
        // The detail view is opened again before the next status button is looked up.
        UI.getCurrent().navigate("survey-management/" + id);
        confirm("CLOSE");
        assertFalse(surveys.getSurvey(id, true).getData().isActive());
        // A closed survey is both inactive and ended.
        assertTrue(surveys.getSurvey(id, true).getData().isEnded());

        // deleted from the list
        grid = ScreenDriver.filteredList("survey-management", "name", "sv1");
        // The id is written into the list's table_list_delete element as its value; the delete
        // button below acts on that element as the selected row.
        ScreenDriver.tree(grid.getElement()).filter(e -> "table_list_delete".equals(e.getAttribute("id"))).findFirst()
                .orElseThrow().setProperty("value", String.valueOf(id));
        click(last("entity_list_delete_button"));
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
        // Once the survey is deleted, fetching it returns an error response instead of data.
        assertTrue(surveys.getSurvey(id, true).isError());
    }
}
