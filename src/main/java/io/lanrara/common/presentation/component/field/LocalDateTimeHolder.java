/*
 * Turns the date and time texts the fields hold into java.time values by trying a fixed list of
 * formatters in order and keeping the first that reads the whole trimmed text. A date-only text
 * becomes the start of that day. parse returns null for blank or unreadable text. parseTime first
 * tries an ISO time and otherwise falls back to parse, taking the time of day.
 */
package io.lanrara.common.presentation.component.field;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the date and date-time texts the fields hold: ISO ("2024-05-01T10:30:00"), with a space
 * ("2024-05-01 10:30:00", "2024-05-01 10:30"), or a date alone (read as its start).
 */
final class LocalDateTimeHolder {

    /**
     * A text such as "2024-05-01 10:30" fails the first three formats and is read by the fourth.
     */
    private static final DateTimeFormatter[] DATE_TIME_FORMATS = {
            DateTimeFormatter.ISO_LOCAL_DATE_TIME,
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"),
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
            DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm:ss"),
            DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm")
    };

    /**
     * These are tried only after every date-time format fails; "20240501" becomes
     * 2024-05-01T00:00.
     */
    private static final DateTimeFormatter[] DATE_FORMATS = {
            DateTimeFormatter.ISO_LOCAL_DATE,
            DateTimeFormatter.ofPattern("yyyy.MM.dd"),
            DateTimeFormatter.ofPattern("yyyyMMdd")
    };

    private final LocalDateTime dateTime;

    private LocalDateTimeHolder(LocalDateTime dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Callers must check for null before calling dateTime() or date().
     */
    static LocalDateTimeHolder parse(String text) {
        String trimmed = StringUtils.trimToNull(text);
        if (trimmed == null) {
            return null;
        }
        for (DateTimeFormatter format : DATE_TIME_FORMATS) {
            try {
                return new LocalDateTimeHolder(LocalDateTime.parse(trimmed, format));
            } catch (DateTimeParseException e) {
                // try the next format
            }
        }
        for (DateTimeFormatter format : DATE_FORMATS) {
            try {
                return new LocalDateTimeHolder(LocalDate.parse(trimmed, format).atStartOfDay());
            } catch (DateTimeParseException e) {
                // try the next format
            }
        }
        return null;
    }

    LocalDateTime dateTime() {
        return dateTime;
    }

    LocalDate date() {
        return dateTime.toLocalDate();
    }

    static LocalTime parseTime(String text) {
        String trimmed = StringUtils.trimToNull(text);
        if (trimmed == null) {
            return null;
        }
        // "10:30" is read here. "2024-05-01 10:30" fails here and yields 10:30 through parse, and
        // a date alone yields midnight.
        try {
            return LocalTime.parse(trimmed);
        } catch (DateTimeParseException e) {
            LocalDateTimeHolder holder = parse(trimmed);
            return holder == null ? null : holder.dateTime.toLocalTime();
        }
    }
}
