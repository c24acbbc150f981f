/*
 * Main application shell. It puts a drawer toggle and the theme Header side by side in the navbar
 * and the Navigation menu in the drawer, and gives the drawer the primary section. The annotations
 * add the npm packages and the theme stylesheets. The themeFor imports reach into the shadow DOM
 * of text, select, radio, checkbox and container components, and menu.css styles the drawer
 * navigation.
 */
package io.lanrara.admin.view.layout;

import com.vaadin.flow.component.applayout.AppLayout;
import com.vaadin.flow.component.applayout.DrawerToggle;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.dependency.NpmPackage;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import io.lanrara.admin.view.theme.metronic.layout.Header;
import io.lanrara.admin.view.theme.metronic.menu.Navigation;

/**
 * The packages are bundled into the frontend build. Caret ranges allow newer minor and patch
 * releases.
 */
@NpmPackage.Container(value = {
		@NpmPackage(value = "bootstrap-icons", version = "^1.7.2"),
		@NpmPackage(value = "jspdf", version = "^2.5.1")
})

@CssImport.Container(value = {
		@CssImport(value = "./theme/metronic/css/app-layout.css", themeFor = "vaadin-app-layout"),
		@CssImport(value = "./theme/metronic/css/fields/input-container.css", themeFor = "vaadin-*-container"),
		@CssImport(value = "./theme/metronic/css/fields/text-field.css", themeFor = "vaadin-*-field"),
		@CssImport(value = "./theme/metronic/css/fields/text-field.css", themeFor = "vaadin-combo-box"),
		@CssImport(value = "./theme/metronic/css/fields/text-field.css", themeFor = "vaadin-date-picker"),
		@CssImport(value = "./theme/metronic/css/fields/text-field.css", themeFor = "vaadin-date-time-picker"),
		@CssImport(value = "./theme/metronic/css/fields/text-field.css", themeFor = "vaadin-date-time-picker-time-picker"),
		@CssImport(value = "./theme/metronic/css/fields/radio.css", themeFor = "vaadin-radio-group"),
		@CssImport(value = "./theme/metronic/css/fields/radio.css", themeFor = "vaadin-radio-button"),
		@CssImport(value = "./theme/metronic/css/fields/radio.css", themeFor = "vaadin-select"),
		@CssImport(value = "./theme/metronic/css/fields/radio.css", themeFor = "vaadin-select-value-button"),
		@CssImport(value = "./theme/metronic/css/fields/radio.css", themeFor = "vaadin-item"),
		@CssImport(value = "./theme/metronic/css/fields/select-item.css", themeFor = "vaadin-select-item"),
		@CssImport(value = "./theme/metronic/css/fields/text-field.css", themeFor = "vaadin-checkbox-group"),
		@CssImport(value = "./theme/metronic/css/fields/checkbox.css", themeFor = "vaadin-checkbox"),
		@CssImport(value = "./theme/metronic/css/fields/text-area.css", themeFor = "vaadin-text-area"),
		@CssImport("./theme/metronic/css/plugins.bundle.css"),
		@CssImport("./theme/metronic/css/style.bundle.css"),
		@CssImport("./theme/metronic/css/menu.css"),
		@CssImport("./theme/metronic/css/fontawesome.css")
})

/**
 * 기본 App 레이아웃. <br>
 * 드로어 네비게이션과 상단 헤더
 */
public class MainLayout extends AppLayout {
	public MainLayout() {
		// Built-in control that opens and closes the drawer holding the navigation.
		DrawerToggle toggle = new DrawerToggle();
		Div topHeader = new Header();

		// The toggle comes first, so it sits to the left of the header content; vertical centring
		// keeps the two aligned.
		HorizontalLayout wrapper = new HorizontalLayout(toggle, topHeader);
		wrapper.setAlignItems(FlexComponent.Alignment.CENTER);
		wrapper.setSpacing(false);

		// Padding and spacing are turned off so the navbar holds only the header row.
		VerticalLayout viewHeader = new VerticalLayout(wrapper);
		viewHeader.setPadding(false);
		viewHeader.setSpacing(false);

		Navigation navigation = new Navigation();

		// Navigation goes into the drawer slot and the header wrapper into the navbar slot.
		this.addToDrawer(navigation);
		this.addToNavbar(viewHeader);
		// With the drawer as the primary section, it takes the full height beside the navbar
		// instead of sitting below it.
		this.setPrimarySection(AppLayout.Section.DRAWER);
	}
}
