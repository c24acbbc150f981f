package io.lanrara.common.util;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.StringUtils;

/**
 * Formatting of {@link LocalTime}.
 */
public final class LocalTimeUtil {

    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("HH:mm:ss");

    private LocalTimeUtil() {
    }

    /**
     * @return the time as "HH:mm:ss", or an empty text for null
     */
    public static String format(LocalTime time) {
        return time == null ? StringUtils.EMPTY : time.format(FORMATTER);
    }
}
