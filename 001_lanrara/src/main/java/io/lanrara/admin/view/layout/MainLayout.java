/*
 * The main application frame: a drawer holding the navigation menu, and a navbar holding a drawer
 * toggle next to the header, with the drawer as the primary section. Its annotations load the same
 * assets as the login layout, plus input-container and select-item styles. All wiring happens in
 * the constructor, so each new instance builds its own toggle, header and navigation.
 */
package io.lanrara.admin.view.layout;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.applayout.AppLayout;
import com.vaadin.flow.component.applayout.DrawerToggle;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.dependency.NpmPackage;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import io.lanrara.admin.view.theme.metronic.layout.Header;
import io.lanrara.admin.view.theme.metronic.menu.Navigation;

@NpmPackage.Container({
        @NpmPackage(value = "bootstrap-icons", version = "^1.7.2"),
        @NpmPackage(value = "jspdf", version = "^2.5.1")
})
@CssImport.Container({
        // Beyond the other layouts, input-container.css targets every tag matching
        // vaadin-*-container and select-item.css targets vaadin-select-item, each scoped to those
        // components' shadow DOM.
        @CssImport(
                value = "./theme/metronic/css/app-layout.css",
                themeFor = "vaadin-app-layout"
        ),
        @CssImport(
                value = "./theme/metronic/css/fields/input-container.css",
                themeFor = "vaadin-*-container"
        ),
        @CssImport(
                value = "./theme/metronic/css/fields/text-field.css",
                themeFor = "vaadin-*-field"
        ),
        @CssImport(
                value = "./theme/metronic/css/fields/text-field.css",
                themeFor = "vaadin-combo-box"
        ),
        @CssImport(
                value = "./theme/metronic/css/fields/text-field.css",
                themeFor = "vaadin-date-picker"
        ),
        @CssImport(
                value = "./theme/metronic/css/fields/text-field.css",
                themeFor = "vaadin-date-time-picker"
        ),
        @CssImport(
                value = "./theme/metronic/css/fields/text-field.css",
                themeFor = "vaadin-date-time-picker-time-picker"
        ),
        @CssImport(
                value = "./theme/metronic/css/fields/radio.css",
                themeFor = "vaadin-radio-group"
        ),
        @CssImport(
                value = "./theme/metronic/css/fields/radio.css",
                themeFor = "vaadin-radio-button"
        ),
        @CssImport(
                value = "./theme/metronic/css/fields/radio.css",
                themeFor = "vaadin-select"
        ),
        @CssImport(
                value = "./theme/metronic/css/fields/radio.css",
                themeFor = "vaadin-select-value-button"
        ),
        @CssImport(
                value = "./theme/metronic/css/fields/radio.css",
                themeFor = "vaadin-item"
        ),
        @CssImport(
                value = "./theme/metronic/css/fields/select-item.css",
                themeFor = "vaadin-select-item"
        ),
        @CssImport(
                value = "./theme/metronic/css/fields/text-field.css",
                themeFor = "vaadin-checkbox-group"
        ),
        @CssImport(
                value = "./theme/metronic/css/fields/checkbox.css",
                themeFor = "vaadin-checkbox"
        ),
        @CssImport(
                value = "./theme/metronic/css/fields/text-area.css",
                themeFor = "vaadin-text-area"
        ),
        @CssImport("./theme/metronic/css/plugins.bundle.css"),
        @CssImport("./theme/metronic/css/style.bundle.css"),
        @CssImport("./theme/metronic/css/menu.css"),
        @CssImport("./theme/metronic/css/fontawesome.css")
})
@JsModule("./icons/duotone-iconset.js")
public class MainLayout extends AppLayout {

    public MainLayout() {
        // The DrawerToggle opens and closes the enclosing layout's drawer without further wiring.
        final var toggle = new DrawerToggle();
        final Div topHeader = new Header();
        // The toggle and header sit in one row; the array is passed to the varargs constructor in
        // that order, so the toggle stays left of the header.
        final var wrapper = new HorizontalLayout(new Component[] { toggle, topHeader });
        // Vertical centering lines the toggle up with the header whatever their heights, and
        // turning spacing off keeps them flush.
        wrapper.setAlignItems(FlexComponent.Alignment.CENTER);
        wrapper.setSpacing(false);

        // Wrapping the row in a column without padding or spacing keeps the navbar content at the
        // row's own size.
        final var viewHeader = new VerticalLayout(new Component[] { wrapper });
        viewHeader.setPadding(false);
        viewHeader.setSpacing(false);

        final var navigation = new Navigation();

        // The navigation goes into the side drawer, which the toggle shows and hides.
        addToDrawer(navigation);
        addToNavbar(viewHeader);
        // With the drawer as the primary section, it spans the full window height and the navbar
        // sits beside it; NAVBAR would instead make the navbar span the full width above the
        // drawer.
        setPrimarySection(Section.DRAWER);
    }
}
