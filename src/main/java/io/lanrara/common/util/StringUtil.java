package io.lanrara.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.apache.commons.lang3.StringUtils;

/**
 * String helpers: splitting, joining, sub strings and JSON conversion.
 */
public final class StringUtil {

    private static final String DEFAULT_SPLIT_CODE = ",";

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .findAndRegisterModules()
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private static final Gson GSON = new Gson();

    private StringUtil() {
    }

    /**
     * Converts camel case to snake case: "FrontView" gives "front_view", or "FRONT_VIEW" with
     * upperCase.
     */
    public static String camelCaseToSnakeCase(String value, boolean upperCase) {
        if (value == null) {
            return null;
        }
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            if (Character.isUpperCase(c) && i > 0 && value.charAt(i - 1) != '_'
                    && (Character.isLowerCase(value.charAt(i - 1)) || i + 1 < value.length() && Character.isLowerCase(value.charAt(i + 1)))) {
                builder.append('_');
            }
            builder.append(c);
        }
        return upperCase ? builder.toString().toUpperCase() : builder.toString().toLowerCase();
    }

    /**
     * @return the text between the first open and the next close, or null when either is missing
     */
    public static String between(String value, String open, String close) {
        return StringUtils.substringBetween(value, open, close);
    }

    public static boolean containsAny(String value, String... searches) {
        return StringUtils.containsAny(value, searches);
    }

    public static boolean equalsAny(String value, String... candidates) {
        return StringUtils.equalsAny(value, candidates);
    }

    /**
     * Pads the value on the left with the fill text up to the length.
     */
    public static String fill(String value, String fill, int length) {
        return StringUtils.leftPad(value, length, fill);
    }

    /**
     * @return whether every value is not empty
     */
    public static boolean isNotEmpty(String... values) {
        if (values == null || values.length == 0) {
            return false;
        }
        return Arrays.stream(values).allMatch(StringUtils::isNotEmpty);
    }

    /**
     * @return whether at least one value is not empty
     */
    public static boolean isNotEmptyAtLeastOne(String... values) {
        return values != null && Arrays.stream(values).anyMatch(StringUtils::isNotEmpty);
    }

    /**
     * @return whether at least one value is blank
     */
    public static boolean isBlankAtLeastOne(String... values) {
        return values == null || Arrays.stream(values).anyMatch(StringUtils::isBlank);
    }

    /**
     * @return the value as text, or an empty text for null
     */
    public static String getStringValue(Object value) {
        return value == null ? StringUtils.EMPTY : String.valueOf(value);
    }

    /**
     * Joins the values with a comma.
     */
    public static String merge(String... values) {
        return mergeWithSplitCode(DEFAULT_SPLIT_CODE, values);
    }

    /**
     * Joins the values with the split code.
     */
    public static String merge(Collection<String> values, String splitCode) {
        return mergeWithSplitCode(splitCode, values);
    }

    /**
     * Joins the non-null values with the split code; null for null values.
     */
    public static String mergeWithSplitCode(String splitCode, String... values) {
        if (values == null) {
            return null;
        }
        return mergeWithSplitCode(splitCode, Arrays.asList(values));
    }

    /**
     * Joins the non-null values with the split code; null for null values.
     */
    public static String mergeWithSplitCode(String splitCode, Collection<String> values) {
        if (values == null) {
            return null;
        }
        return values.stream().filter(Objects::nonNull).collect(Collectors.joining(StringUtils.defaultString(splitCode)));
    }

    /**
     * Splits by the separator text, trims the parts and drops empty ones.
     */
    public static List<String> split(String value, String separator) {
        final List<String> result = new ArrayList<>();
        if (StringUtils.isEmpty(value)) {
            return result;
        }
        for (String part : StringUtils.splitByWholeSeparator(value, separator)) {
            final String trimmed = StringUtils.trim(part);
            if (StringUtils.isNotEmpty(trimmed)) {
                result.add(trimmed);
            }
        }
        return result;
    }

    /**
     * Splits by the separator text into an array of the trimmed parts; empty for an empty value.
     */
    public static String[] splitArray(String value, String separator) {
        if (StringUtils.isEmpty(value)) {
            return new String[0];
        }
        return Arrays.stream(StringUtils.splitByWholeSeparatorPreserveAllTokens(value, separator)).map(StringUtils::trim).toArray(String[]::new);
    }

    /**
     * Splits by the separator text into an array of the trimmed, non-empty parts.
     */
    public static String[] splitWithNonEmpty(String value, String separator) {
        return split(value, separator).toArray(new String[0]);
    }

    /**
     * @return the last non-empty part after splitting, or the value itself when nothing is left
     */
    public static String splitAndGetNotEmptyLast(String value, String separator) {
        final List<String> parts = split(value, separator);
        return parts.isEmpty() ? value : parts.get(parts.size() - 1);
    }

    public static String subStringAfter(String value, String separator) {
        return StringUtils.substringAfter(value, separator);
    }

    public static String subStringAfterLast(String value, String separator) {
        return StringUtils.substringAfterLast(value, separator);
    }

    public static String subStringBefore(String value, String separator) {
        return StringUtils.substringBefore(value, separator);
    }

    public static String subStringBeforeLast(String value, String separator) {
        return StringUtils.substringBeforeLast(value, separator);
    }

    /**
     * @return the value as JSON
     */
    public static String toJson(Object value) {
        if (value instanceof JsonElement element) {
            return GSON.toJson(element);
        }
        try {
            return OBJECT_MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Cannot write JSON of " + value.getClass().getName(), e);
        }
    }

    /**
     * @return the JSON read as the type, or null for an empty text
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        if (JsonElement.class.isAssignableFrom(type)) {
            return GSON.fromJson(json, type);
        }
        try {
            return OBJECT_MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Cannot read JSON as " + type.getName(), e);
        }
    }
}
