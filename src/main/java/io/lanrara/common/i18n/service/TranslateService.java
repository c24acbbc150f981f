package io.lanrara.common.i18n.service;

/**
 * Translations that tenants keep for their own texts.
 */
public interface TranslateService {

    /**
     * @param tenantAlias tenant
     * @param localeCode language code, for example "ko"
     * @param key text key
     * @param defaultValue answer where no translation exists
     * @return the translation, or the default
     */
    String getTranslatedValue(String tenantAlias, String localeCode, String key, String defaultValue);
}
