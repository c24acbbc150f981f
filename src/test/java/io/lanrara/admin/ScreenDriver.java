package io.lanrara.admin;

import com.github.mvysny.kaributesting.v10.ElementUtilsKt;
import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.NotificationsKt;
import com.github.mvysny.kaributesting.v10.TestingLifecycleHookKt;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.internal.PendingJavaScriptInvocation;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.DomEvent;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.router.QueryParameters;

import elemental.json.Json;
import elemental.json.JsonValue;

import io.lanrara.admin.view.security.module.login.LoginForm;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kotlin.Unit;

import org.apache.commons.lang3.StringUtils;

/**
 * Drives the template-built screens (list grid, detail view, forms, dialogs) the way the browser would: DOM events on
 * template elements, the answers of the page scripts the screens call, and reading the rendered rows.
 */
public final class ScreenDriver {
    /** Answers of page scripts by the start of their expression; navigateTo is always followed. */
    private static final Map<String, Function<PendingJavaScriptInvocation, JsonValue>> ANSWERS = new LinkedHashMap<>();

    static {
        TestingLifecycleHookKt.getPendingJavascriptInvocationHandlers().add(invocation -> {
            answer(invocation);
            return Unit.INSTANCE;
        });
        // admin-page.js: the property names ticked in the export popup, comma separated
        ANSWERS.put("return getExportFields()", invocation -> Json.create(all()
                .filter(e -> e.getClassList().contains("kt_modal_export_form_field") && e.getProperty("checked", false))
                .map(e -> e.getAttribute("value")).collect(Collectors.joining(","))));
        // admin-page.js: the checked row ids of the grid's table, comma separated
        ANSWERS.put("return getSelectedItemIdValuesOnListGrid(", invocation -> {
            String tableId = StringUtils.substringBetween(invocation.getInvocation().getExpression(), "('", "')");
            return Json.create(all().filter(table -> tableId.equals(table.getAttribute("id"))).flatMap(ScreenDriver::tree)
                    .filter(e -> "input".equals(e.getTag()) && "checkbox".equals(e.getAttribute("type")) && e.getProperty("checked", false))
                    .map(e -> e.getProperty("value", "")).collect(Collectors.joining(",")));
        });
        ANSWERS.put("return getListGridRemovalIdValues(", ANSWERS.get("return getSelectedItemIdValuesOnListGrid("));
    }

    private ScreenDriver() {
    }

    private static void answer(PendingJavaScriptInvocation invocation) {
        String expression = invocation.getInvocation().getExpression();
        if (expression.startsWith("navigateTo(")) {
            // the browser loads the page anew: open dialogs are gone
            LocatorJ._find(Dialog.class).forEach(dialog -> dialog.getElement().removeFromParent());
            String url = StringUtils.removeStart(String.valueOf(invocation.getInvocation().getParameters().get(0)), "/");
            UI.getCurrent().navigate(StringUtils.substringBefore(url, "?"),
                    QueryParameters.fromString(StringUtils.substringAfter(url, "?")));
            return;
        }
        ANSWERS.entrySet().stream().filter(e -> expression.startsWith(e.getKey())).findFirst()
                .ifPresent(e -> invocation.complete(e.getValue().apply(invocation)));
    }

    /** Lets the work the screens handed to other threads finish, until the condition holds (at most ten seconds). */
    public static void await(BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 10_000;
        MockVaadin.clientRoundtrip();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("Timed out; notifications: " + notifications());
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
            MockVaadin.clientRoundtrip();
        }
    }

    /** The texts of the open notifications, each with the targets of its links. */
    public static List<String> notifications() {
        return NotificationsKt.getNotifications().stream().map(n -> withText(n.getElement()).map(e -> e.isTextNode() ? e.getText()
                : StringUtils.defaultString(e.getAttribute("href"))).filter(StringUtils::isNotBlank).collect(Collectors.joining(" ")))
                .collect(Collectors.toList());
    }

    public static void login(String loginName, String password) {
        UI.getCurrent().navigate("login");
        LoginForm form = LocatorJ._get(LoginForm.class);
        form.getLoginNameField().setValue(loginName);
        form.getPasswordField().setValue(password);
        form.getButtonLogin().click();
        MockVaadin.clientRoundtrip();
    }

    public static Stream<Element> tree(Element root) {
        return Stream.concat(Stream.of(root), root.getChildren().filter(e -> !e.isTextNode()).flatMap(ScreenDriver::tree));
    }

    private static Stream<Element> withText(Element root) {
        return Stream.concat(Stream.of(root), root.isTextNode() ? Stream.empty() : root.getChildren().flatMap(ScreenDriver::withText));
    }

    /** Every element of the UI's children (the layout with the view, the open dialogs), in document order. */
    public static Stream<Element> all() {
        return UI.getCurrent().getChildren().flatMap(child -> tree(child.getElement()));
    }

    /** Every element of the UI (views and open dialogs) with the template id, in document order. */
    public static List<Element> byTemplateId(String templateId) {
        return all().filter(e -> templateId.equals(e.getAttribute("template-id"))).collect(Collectors.toList());
    }

    /** The last element with the template id (the one of the dialog opened last). */
    public static Element last(String templateId) {
        List<Element> elements = byTemplateId(templateId);
        if (elements.isEmpty()) {
            throw new AssertionError("No element with template-id " + templateId);
        }
        return elements.get(elements.size() - 1);
    }

    /** The last element of one of the tags whose text is the given one. */
    public static Element byText(String text, String... tags) {
        List<String> tagList = List.of(tags);
        return all().filter(e -> tagList.contains(e.getTag()) && text.equals(e.getTextRecursively().trim()))
                .reduce((a, b) -> b).orElseThrow(() -> new AssertionError("No " + tagList + " '" + text + "'"));
    }

    public static void fire(Element element, String event) {
        ElementUtilsKt._fireDomEvent(element, new DomEvent(element, event, Json.createObject()));
        // the second round trip brings what the answers of the page scripts opened (dialogs attach before a response)
        MockVaadin.clientRoundtrip();
        MockVaadin.clientRoundtrip();
    }

    public static void click(Element element) {
        fire(element, "click");
    }

    public static boolean isShown(Element element) {
        return !element.getClassList().contains("d-none") && !element.getClassList().contains("hidden");
    }

    /** The grid of the current screen, its rows loaded as the browser asks when the grid appears. */
    public static ListGrid loadedGrid() {
        ListGrid grid = LocatorJ._get(ListGrid.class);
        fire(grid.getElement(), "load");
        return grid;
    }

    /** The list of the route, filtered by the search field of the property (the filter of the list's layer). */
    public static ListGrid filteredList(String route, String propertyName, String value) {
        UI.getCurrent().navigate(route);
        ListGrid grid = loadedGrid();
        LocatorJ._get(grid, TextField.class, spec -> spec.withAttribute("propertyname", propertyName)).setValue(value);
        click(last("entity_list_filter_layer_apply"));
        return grid;
    }

    /** Switches the status through the detail view's status button and the form it opens. */
    public static void switchStatus(String buttonText, String title, String description) {
        click(byText(buttonText, "a", "vaadin-button"));
        Dialog dialog = LocatorJ._get(Dialog.class);
        LocatorJ._get(dialog, TextField.class, spec -> spec.withAttribute("propertyname", "title")).setValue(title);
        @SuppressWarnings("unchecked")
        HasValue<?, String> descriptionField = (HasValue<?, String>) LocatorJ._get(dialog, Component.class,
                spec -> spec.withAttribute("propertyname", "description"));
        descriptionField.setValue(description);
        click(last("button_submit"));
    }

    /** The shown rows of the grid: the row id and the texts of the cells. */
    public static Map<String, List<String>> rows(ListGrid grid) {
        Map<String, List<String>> rows = new LinkedHashMap<>();
        tree(grid.getElement()).filter(e -> "tr".equals(e.getTag()) && e.hasAttribute("row-id"))
                .forEach(tr -> rows.put(tr.getAttribute("row-id"),
                        tr.getChildren().map(td -> td.getTextRecursively().trim()).collect(Collectors.toList())));
        return rows;
    }

    /** The rows' texts in the column of the header with the property name. */
    public static List<String> column(ListGrid grid, String propertyName) {
        List<Element> headers = tree(grid.getElement()).filter(e -> "tr".equals(e.getTag()) && "table-list-header".equals(e.getAttribute("template-id")))
                .findFirst().orElseThrow().getChildren().collect(Collectors.toList());
        int index = -1;
        for (int i = 0; i < headers.size(); i++) {
            if (propertyName.equals(headers.get(i).getAttribute("propertyname"))) {
                index = i;
            }
        }
        int column = index;
        return rows(grid).values().stream().map(cells -> cells.get(column)).collect(Collectors.toList());
    }
}
