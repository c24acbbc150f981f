package io.lanrara.admin.router.cms;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.isShown;
import static io.lanrara.admin.ScreenDriver.last;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValidation;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.CheckboxGroup;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.service.form.AdminFormService;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.presentation.component.field.EnumerationFieldOption;

import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Fills the generated forms of the CMS screens as a user types and picks: each value goes into the field component of
 * its property name through the field's provider.
 */
public final class CmsForms {

    private CmsForms() {
    }

    /** Sets the values into the field components of the property names under the root (a set ticks the options). */
    @SuppressWarnings("unchecked")
    public static void fill(Component root, Map<String, ?> values) {
        AdminFormService forms = ApplicationContextHolder.getBean(AdminFormService.class);
        values.forEach((property, value) -> ScreenDriver.tree(root.getElement()).filter(e -> property.equals(e.getAttribute("propertyname")))
                .map(e -> e.getComponent().orElseThrow()).findFirst().ifPresent(c -> {
                    if (value instanceof Set<?> options) {
                        ((CheckboxGroup<String>) c).setValue((Set<String>) options);
                    } else {
                        forms.setValue(c, value);
                    }
                }));
    }

    /**
     * Opens the list's create form, fills each step with the values of its fields and goes on to the next (the step
     * checks run on going on), then saves;
     * returns the form (still open where a step or the save was refused).
     */
    public static CreateForm create(Map<String, ?> values) {
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        fill(form, values);
        while (ScreenDriver.byTemplateId("button-continue").stream().anyMatch(ScreenDriver::isShown) && !refused(form)) {
            click(last("button-continue"));
            fill(form, values);
        }
        if (!refused(form)) {
            click(last("button-submit"));
        }
        return form;
    }

    /** @return whether a field of the form shows an error. */
    public static boolean refused(Component form) {
        return ScreenDriver.tree(form.getElement()).map(e -> e.getComponent().orElse(null))
                .anyMatch(c -> c instanceof HasValidation v && v.isInvalid());
    }

    /** Fills the detail view's fields with the values and saves it. */
    public static void save(Map<String, ?> values) {
        DetailView view = LocatorJ._get(DetailView.class);
        fill(view, values);
        LocatorJ._get(view, Button.class, spec -> spec.withId("entity-form-save-button")).click();
    }

    /** Ticks the rows of the grid and deletes them with its delete button, confirmed. */
    public static void delete(ListGrid grid, String... ids) {
        Element ticked = ScreenDriver.tree(grid.getElement()).filter(e -> "entity_list_delete_id".equals(e.getAttribute("template-id"))).findFirst().orElseThrow();
        ticked.setProperty("value", String.join(",", ids));
        click(ScreenDriver.tree(grid.getElement()).filter(e -> "entity_list_delete_button".equals(e.getAttribute("template-id"))).findFirst().orElseThrow());
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
    }

    /** @return the id of the record whose detail view is open. */
    public static String shownId() {
        return StringUtils.substringAfterLast(UI.getCurrent().getInternals().getActiveViewLocation().getPath(), "/");
    }

    /** Approves the open article on its status tab, with the reason the dialog asks for. */
    public static void approve(String reason) {
        click(byText("Tab_Status", "a"));
        Button change = LocatorJ._get(Button.class, spec -> spec.withText("Article_StatusChangeButton"));
        @SuppressWarnings("unchecked")
        Select<EnumerationFieldOption> status = LocatorJ._get(change.getParent().orElseThrow(), Select.class);
        status.setValue(status.getListDataView().getItems().filter(o -> "APPROVED".equals(o.getValue())).findFirst().orElseThrow());
        change.click();
        LocatorJ._get(LocatorJ._get(Dialog.class), TextArea.class).setValue(reason);
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
    }
}
