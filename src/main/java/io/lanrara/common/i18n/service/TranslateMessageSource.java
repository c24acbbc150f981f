package io.lanrara.common.i18n.service;

import io.lanrara.common.tenant.TenantHelper;

import java.text.MessageFormat;
import java.util.Locale;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.support.AbstractMessageSource;
import org.springframework.stereotype.Component;

/**
 * The application's message source: the translations that the request's tenant keeps for a message key in the
 * language of the locale (as the translation screen manages them). A key without one has no message here, so
 * {@link MessageSourceHelper} falls back to its default.
 */
@Component("messageSource")
public class TranslateMessageSource extends AbstractMessageSource {

    private final ObjectProvider<TranslateService> translateService;

    public TranslateMessageSource(ObjectProvider<TranslateService> translateService) {
        this.translateService = translateService;
    }

    @Override
    protected String resolveCodeWithoutArguments(String code, Locale locale) {
        TranslateService service = translateService.getIfAvailable();
        if (service == null || locale == null) {
            return null;
        }
        return service.getTranslatedValue(TenantHelper.getTenantAliasFromWebRequestContext(), locale.getLanguage(), code, null);
    }

    @Override
    protected MessageFormat resolveCode(String code, Locale locale) {
        String message = resolveCodeWithoutArguments(code, locale);
        return message == null ? null : createMessageFormat(message, locale);
    }
}
