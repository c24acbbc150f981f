/*
 * AppLayout with no content of its own, meant as the parent layout for error views. Its
 * annotations add the same npm packages as MainLayout and mostly the same theme stylesheets. The
 * themeFor imports style the Vaadin fields from inside their shadow DOM. Compared with MainLayout,
 * it adds error.css where that layout has menu.css, and it has no input-container or select-item
 * styles.
 */
package io.lanrara.admin.view.layout;

import com.vaadin.flow.component.applayout.AppLayout;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.dependency.NpmPackage;

/**
 * The npm packages are pulled into the frontend build. The caret ranges accept newer minor and
 * patch releases of the same major version.
 */
@NpmPackage.Container(value = {
		@NpmPackage(value = "bootstrap-icons", version = "^1.7.2"),
		@NpmPackage(value = "jspdf", version = "^2.5.1")
})

@CssImport.Container(value = {
		@CssImport(value = "./theme/metronic/css/app-layout.css", themeFor = "vaadin-app-layout"),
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
		@CssImport(value = "./theme/metronic/css/fields/text-field.css", themeFor = "vaadin-checkbox-group"),
		@CssImport(value = "./theme/metronic/css/fields/checkbox.css", themeFor = "vaadin-checkbox"),
		@CssImport(value = "./theme/metronic/css/fields/text-area.css", themeFor = "vaadin-text-area"),
		@CssImport("./theme/metronic/css/plugins.bundle.css"),
		@CssImport("./theme/metronic/css/style.bundle.css"),
		@CssImport("./theme/metronic/css/error.css"),
		@CssImport("./theme/metronic/css/fontawesome.css")
})

/**
 * 에러 화면용 App 레이아웃.
 */
public class ErrorLayout extends AppLayout {
}
