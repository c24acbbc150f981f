package io.lanrara.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.lang3.StringUtils;

/**
 * Conversions of loosely typed values (request parameters, form values) to numbers.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * @param value a number or its text
     * @return the value as Integer, or null when it is empty or no number
     */
    public static Integer getInteger(Object value) {
        return getInteger(value, null);
    }

    /**
     * @param value a number or its text
     * @param defaultValue answer for an empty or non-numeric value
     * @return the value as Integer
     */
    public static Integer getInteger(Object value, Integer defaultValue) {
        final BigDecimal number = toBigDecimal(value);
        return number == null ? defaultValue : Integer.valueOf(number.intValue());
    }

    /**
     * @param value a number or its text
     * @return the value as Long, or null when it is empty or no number
     */
    public static Long getLong(Object value) {
        return getLong(value, null);
    }

    /**
     * @param value a number or its text
     * @param defaultValue answer for an empty or non-numeric value
     * @return the value as Long
     */
    public static Long getLong(Object value, Long defaultValue) {
        final BigDecimal number = toBigDecimal(value);
        return number == null ? defaultValue : Long.valueOf(number.longValue());
    }

    /**
     * @param value text
     * @return whether the text is a number (sign and decimal point allowed)
     */
    public static boolean isNumeric(String value) {
        return toBigDecimal(value) != null;
    }

    /**
     * @param count part
     * @param totalCount whole
     * @return count as percentage of totalCount (two decimals, as the charts show it), 0 when the whole is empty
     */
    public static Double getPercentage(Number count, Number totalCount) {
        if (count == null || totalCount == null || totalCount.doubleValue() == 0) {
            return 0d;
        }
        return BigDecimal.valueOf(count.doubleValue() * 100d / totalCount.doubleValue()).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * @param value number
     * @return its text, or null for null
     */
    public static String toString(Number value) {
        return value == null ? null : String.valueOf(value);
    }

    private static BigDecimal toBigDecimal(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal decimal) {
            return decimal;
        }
        if (value instanceof Number number) {
            return new BigDecimal(number.toString());
        }
        final String text = StringUtils.trim(String.valueOf(value));
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
