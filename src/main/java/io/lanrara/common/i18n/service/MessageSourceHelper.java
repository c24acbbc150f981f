package io.lanrara.common.i18n.service;

import io.lanrara.common.configuration.ApplicationContextHolder;

import java.text.MessageFormat;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Reads messages of the application's message source in the current locale. Where no message is
 * defined for a key, the key itself (or the default the caller gives) is the message, formatted
 * with the arguments.
 */
public final class MessageSourceHelper {

    private MessageSourceHelper() {
    }

    /**
     * @param key message key
     * @param args arguments of the message pattern
     * @return the message, or the key where none is defined
     */
    public static String getMessage(String key, Object... args) {
        return getMessageOrDefault(key, key, args);
    }

    /**
     * @param key message key
     * @param defaultMessage message where none is defined for the key
     * @param args arguments of the message pattern
     * @return the message, or the default where none is defined
     */
    public static String getMessageOrDefault(String key, String defaultMessage, Object... args) {
        if (StringUtils.isEmpty(key)) {
            return StringUtils.defaultString(defaultMessage);
        }
        final Locale locale = LocaleContextHolder.getLocale();
        final ApplicationContext context = ApplicationContextHolder.getApplicationContext();
        if (context != null) {
            try {
                return context.getMessage(key, args, locale);
            } catch (NoSuchMessageException e) {
                // falls back below
            }
        }
        return format(defaultMessage, args, locale);
    }

    private static String format(String pattern, Object[] args, Locale locale) {
        if (pattern == null || ArrayUtils.isEmpty(args)) {
            return pattern;
        }
        try {
            return new MessageFormat(pattern, locale).format(args);
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }
}
