/*
 * Serves Vaadin UI translations through the tenant-aware TranslateService, looking up each key for
 * the tenant of the current web request.
 */
package io.lanrara.admin.configuration.vaadin;

import com.vaadin.flow.i18n.I18NProvider;

import io.lanrara.common.i18n.service.TranslateService;
import io.lanrara.common.tenant.TenantHelper;

import java.util.List;
import java.util.Locale;

import org.springframework.stereotype.Service;

@Service
public class VaadinI18NProvider implements I18NProvider {
	private final TranslateService translateService;
	public VaadinI18NProvider(TranslateService translateService) {
		this.translateService = translateService;
	}

	@Override
	public List<Locale> getProvidedLocales() {
		// Korean is the only locale offered to Vaadin.
		return List.of(Locale.KOREAN);
	}

	@Override
	public String getTranslation(String key, Locale locale, Object... params) {
		String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
		// The locale's language code, for example "ko", is passed, and the key also goes in as the
		// last argument.
		return translateService.getTranslatedValue(tenantAlias, locale.getLanguage(), key, key);
	}
}
