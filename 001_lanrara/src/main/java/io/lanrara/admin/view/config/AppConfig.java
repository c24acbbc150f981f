/*
 * Builds the shell page from the injected admin settings and the theme's color set. The head gets
 * a root color variable, a CSS bundle, the title, the favicon and shortcut links, and a provider
 * meta tag; the body gets a script bundle. Vaadin calls configurePage while it builds the initial
 * page.
 */
package io.lanrara.admin.view.config;

import com.vaadin.flow.component.page.AppShellConfigurator;
import com.vaadin.flow.component.page.Inline;
import com.vaadin.flow.component.page.TargetElement;
import com.vaadin.flow.server.AppShellSettings;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.configuration.AdminThemeSetting;

import org.springframework.context.annotation.Configuration;

@Configuration
public class AppConfig implements AppShellConfigurator {

    private final AdminSetting adminSetting;

    @Override
    public void configurePage(AppShellSettings settings) {
        // Declares the theme's primary color as a root custom property, so stylesheets using
        // --bs-primary pick it up; the color string is inserted as is.
        settings.addInlineWithContents(
                TargetElement.HEAD,
                Inline.Position.APPEND,
                ":root { --bs-primary: " + AdminThemeSetting.theme().getColorSet().getPrimary() + "; }",
                Inline.Wrapping.STYLESHEET
        );
        settings.addInlineFromFile(TargetElement.HEAD, Inline.Position.APPEND, "templates/bundle-css.html", Inline.Wrapping.NONE);
        settings.setPageTitle(adminSetting.getSiteName());
        settings.addFavIcon("icon", adminSetting.getFaviconUrl(), adminSetting.getFaviconSizes());
        settings.addLink("shortcut icon", adminSetting.getShortcutUrl());
        settings.addMetaTag("provider", "Lanrara");

        // The script bundle is appended to the body rather than the head, so it is placed after
        // the page's body content.
        settings.addInlineFromFile(TargetElement.BODY, Inline.Position.APPEND, "templates/bundle-script.html", Inline.Wrapping.NONE);
    }

    public AppConfig(final AdminSetting adminSetting) {
        this.adminSetting = adminSetting;
    }
}
