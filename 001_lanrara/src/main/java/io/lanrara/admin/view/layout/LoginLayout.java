/*
 * An app layout with no components of its own whose annotations load front-end assets: npm
 * packages, component-scoped field styles, global bundle, menu and icon-font stylesheets, and the
 * icon-set module. Its list matches the error layout's, with menu.css taking the place of
 * error.css. The input-container and select-item styles that the main layout adds are absent here.
 */
package io.lanrara.admin.view.layout;

import com.vaadin.flow.component.applayout.AppLayout;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.dependency.NpmPackage;

/**
 * Packages declared here are added to the project's package.json and installed during the
 * front-end build; the caret allows newer minor and patch releases.
 */
@NpmPackage.Container({
        @NpmPackage(value = "bootstrap-icons", version = "^1.7.2"),
        @NpmPackage(value = "jspdf", version = "^2.5.1")
})
@CssImport.Container({
        // themeFor names the component tags whose shadow DOM receives the file, so text-field.css
        // appears once per tag it styles and radio.css is also applied to select and item
        // components. The last four entries have no target and apply to the whole document.
        @CssImport(
                value = "./theme/metronic/css/app-layout.css",
                themeFor = "vaadin-app-layout"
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
public class LoginLayout extends AppLayout {}
