package io.lanrara.common.util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.StringUtils;

/**
 * Formatting of {@link LocalDate}.
 */
public final class LocalDateUtil {

    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private LocalDateUtil() {
    }

    /**
     * @return the date as "yyyy-MM-dd", or an empty text for null
     */
    public static String format(LocalDate date) {
        return date == null ? StringUtils.EMPTY : date.format(FORMATTER);
    }
}
