/*
 * Configures the Vaadin app shell for every page. It injects a `--bs-primary` CSS variable from
 * the theme colour set and inlines the CSS bundle into the head and the script bundle at the end
 * of the body. It also sets the title, favicon, shortcut icon and a provider meta tag from the
 * injected settings properties.
 */
package io.lanrara.admin.view.config;

import com.vaadin.flow.component.page.AppShellConfigurator;
import com.vaadin.flow.component.page.Inline;
import com.vaadin.flow.component.page.TargetElement;
import com.vaadin.flow.server.AppShellSettings;

import io.lanrara.admin.configuration.AdminSettingProperties;
import io.lanrara.admin.configuration.AdminThemeSetting;

import org.springframework.context.annotation.Configuration;

/**
 * 관리자 프론트화면 앱설정
 */
@Configuration
public class AppConfig implements AppShellConfigurator {
	private final AdminSettingProperties adminSetting;

	public AppConfig(AdminSettingProperties adminSetting) {
		this.adminSetting = adminSetting;
	}

	@Override
	public void configurePage(AppShellSettings settings) {
		// The colour value is concatenated into the CSS text as is, so a null primary colour is
		// written as the literal "null".
		settings.addInlineWithContents(TargetElement.HEAD, Inline.Position.APPEND,
				":root { --bs-primary: " + AdminThemeSetting.theme().getColorSet().getPrimary() + "; }",
				Inline.Wrapping.STYLESHEET);

		settings.addInlineFromFile(TargetElement.HEAD, Inline.Position.APPEND, "templates/bundle-css.html", Inline.Wrapping.NONE);
		settings.setPageTitle(adminSetting.getSiteName());
		settings.addFavIcon("icon", adminSetting.getFaviconUrl(), adminSetting.getFaviconSizes());
		settings.addLink("shortcut icon", adminSetting.getShortcutUrl());
		settings.addMetaTag("provider", "Lanrara");
		// The script bundle is appended to the body, after the head CSS added above.
		settings.addInlineFromFile(TargetElement.BODY, Inline.Position.APPEND, "templates/bundle-script.html", Inline.Wrapping.NONE);
	}
}
