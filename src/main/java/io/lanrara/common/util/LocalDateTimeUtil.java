package io.lanrara.common.util;

import io.lanrara.common.i18n.service.MessageSourceHelper;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;

import org.apache.commons.lang3.StringUtils;

/**
 * Formatting, parsing and day/month/year bounds of {@link LocalDateTime}.
 */
public final class LocalDateTimeUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final DateTimeFormatter DEFAULT_FORMATTER = DateTimeFormatter.ofPattern(DEFAULT_PATTERN);

    private LocalDateTimeUtil() {
    }

    /**
     * @return the date time as "yyyy-MM-dd HH:mm:ss", or an empty text for null
     */
    public static String format(LocalDateTime dateTime) {
        return dateTime == null ? StringUtils.EMPTY : dateTime.format(DEFAULT_FORMATTER);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss", ISO date times ("2024-01-31T10:00") and plain dates (start of
     * the day).
     *
     * @return the date time, or null for an empty or unreadable text
     */
    public static LocalDateTime parse(String value) {
        final String text = StringUtils.trim(value);
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            if (text.length() == 10) {
                return LocalDate.parse(text).atStartOfDay();
            }
            if (text.contains("T")) {
                return LocalDateTime.parse(text);
            }
            if (text.length() == 16) {
                return LocalDateTime.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            }
            return LocalDateTime.parse(text, DEFAULT_FORMATTER);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Tells how long ago the time was: "just now", minutes, hours or days (up to a week); older
     * times are formatted with the pattern.
     *
     * @param dateTime the time
     * @param now the time to count from, the current time for null
     * @param pattern pattern of older times
     * @return the text, or an empty text for null
     */
    public static String getTimeAgo(LocalDateTime dateTime, LocalDateTime now, String pattern) {
        if (dateTime == null) {
            return StringUtils.EMPTY;
        }
        final LocalDateTime base = now == null ? LocalDateTime.now() : now;
        final Duration duration = Duration.between(dateTime, base);
        if (duration.isNegative() || duration.toDays() >= 7) {
            return dateTime.format(DateTimeFormatter.ofPattern(StringUtils.defaultIfEmpty(pattern, DEFAULT_PATTERN)));
        }
        if (duration.toMinutes() < 1) {
            return MessageSourceHelper.getMessageOrDefault("TimeAgo_JustNow", "just now");
        }
        if (duration.toHours() < 1) {
            return MessageSourceHelper.getMessageOrDefault("TimeAgo_Minutes", "{0} min ago", duration.toMinutes());
        }
        if (duration.toDays() < 1) {
            return MessageSourceHelper.getMessageOrDefault("TimeAgo_Hours", "{0} h ago", duration.toHours());
        }
        return MessageSourceHelper.getMessageOrDefault("TimeAgo_Days", "{0} d ago", duration.toDays());
    }

    /**
     * Same as {@link #getTimeAgo(LocalDateTime, LocalDateTime, String)} from now, with the default
     * pattern.
     */
    public static String getTimeAgo(LocalDateTime dateTime) {
        return getTimeAgo(dateTime, null, DEFAULT_PATTERN);
    }

    public static LocalDateTime getStartOfDay(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.toLocalDate().atStartOfDay();
    }

    public static LocalDateTime getStartOfDate(LocalDate date) {
        return date == null ? null : date.atStartOfDay();
    }

    public static LocalDateTime getEndOfDate(LocalDate date) {
        return date == null ? null : date.atTime(LocalTime.MAX);
    }

    /**
     * The last day of the month of the given time.
     */
    public static LocalDate getEndOfMonth(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.toLocalDate().with(TemporalAdjusters.lastDayOfMonth());
    }

    public static LocalDateTime getStartOfYearDay(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.toLocalDate().with(TemporalAdjusters.firstDayOfYear()).atStartOfDay();
    }

    public static LocalDateTime getEndOfYearDay(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.toLocalDate().with(TemporalAdjusters.lastDayOfYear()).atTime(LocalTime.MAX);
    }
}
