package io.lanrara.common.util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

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

    /**
     * Reformats a date text given as digits (yyyyMMdd, with or without separators, e.g. a stored
     * birthday) to "yyyy-MM-dd".
     *
     * @return the formatted date, an empty text for a blank value, or the text unchanged where it
     *         holds no date
     */
    public static String format(String date) {
        if (StringUtils.isBlank(date)) {
            return StringUtils.EMPTY;
        }
        String digits = StringUtils.getDigits(date);
        if (digits.length() != 8) {
            return date;
        }
        try {
            return format(LocalDate.parse(digits, DateTimeFormatter.BASIC_ISO_DATE));
        } catch (DateTimeParseException e) {
            return date;
        }
    }
}
