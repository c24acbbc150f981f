/*
 * Holds what a list screen sends to a search: search values by property name, custom field values
 * in a separate map, the condition operator, an ordered sort, excluded fields and an exact-match
 * flag, with paging taken from PagingCriteria. Input goes through setSearchValues, which can first
 * convert text to the field's type and then stores the value in one of the two maps by prefix, or
 * drops the entry when the value is null or blank. getValue and getSearchValue read back under the
 * same prefix rule. The with-methods return the concrete form through self(), so chains keep the
 * subclass type. setTotalCount stores the count of a finished query, and getStartNumberInPage
 * derives the row number from it.
 */
package io.lanrara.common.web.request.data;

import io.lanrara.common.jpa.query.type.ConditionOperatorType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;

/**
 * A search form that the generated list screens fill field by field: search values by property
 * name, custom field values (kept apart, keyed by the custom field name that follows
 * {@link #CUSTOM_FIELD_PREFIX}), condition operator, sort, paging and the fields the list leaves
 * out.
 *
 * @param <T> the concrete form, returned by the fluent methods
 */
public abstract class FieldsSearchForm<T extends FieldsSearchForm<T>> extends PagingCriteria {

    private static final long serialVersionUID = 1L;

    /**
     * Prefix of the property names of custom fields.
     */
    public static final String CUSTOM_FIELD_PREFIX = "CUSTOM_FIELD||";

    /**
     * Held as an int; setTotalCount clamps larger longs to Integer.MAX_VALUE.
     */
    private int totalCount;

    /**
     * Starts as AND, and setOperator maps null back to AND, so this is never null.
     */
    private ConditionOperatorType operator = ConditionOperatorType.AND;

    /**
     * Insertion order is the sort priority: the first property added is the primary sort key.
     */
    private LinkedHashMap<String, Sort.Direction> sort = new LinkedHashMap<>();

    /**
     * Only non-custom properties, keyed by the full property name; it holds entries only for
     * non-empty values.
     */
    private final LinkedHashMap<String, Object> searchValues = new LinkedHashMap<>();

    /**
     * Keyed by the name after the prefix, so "CUSTOM_FIELD||color" is stored under "color".
     */
    private final LinkedHashMap<String, Object> customFieldSearch = new LinkedHashMap<>();

    private String customFieldProperty;

    private String customFieldParentId;

    private String[] excludedFields;

    private boolean exactMatch;

    @SuppressWarnings("unchecked")
    protected T self() {
        // Unchecked cast; it holds only while each subclass passes itself as T.
        return (T) this;
    }

    public T withPage(int page) {
        setPage(page);
        return self();
    }

    public T withPageSize(int pageSize) {
        setPageSize(pageSize);
        return self();
    }

    /**
     * Adds sort orders, each written "property" or "property asc|desc" (ascending by default),
     * after the ones already set.
     */
    public T withSort(String... sorts) {
        if (sorts != null) {
            for (String sortText : sorts) {
                // Splits on whitespace; null or blank text gives null or an empty array and the
                // entry is skipped.
                final String[] parts = StringUtils.split(StringUtils.trim(sortText));
                if (parts == null || parts.length == 0) {
                    continue;
                }
                // The direction word is matched ignoring case, so "name DESC" gives DESC, while an
                // unknown word such as "name down" falls back to ASC.
                final Sort.Direction direction = parts.length > 1 ? Sort.Direction.fromOptionalString(parts[1]).orElse(Sort.Direction.ASC) : Sort.Direction.ASC;
                // Removing first moves a repeated property to the end, since put on an existing
                // key keeps its old place. With a,b already set, withSort("a desc") gives b, then
                // a descending.
                sort.remove(parts[0]);
                sort.put(parts[0], direction);
            }
        }
        return self();
    }

    public void setSearchValues(String propertyName, Object value, PresentationFieldType fieldType) {
        setSearchValues(propertyName, convert(value, fieldType));
    }

    public void setSearchValues(String propertyName, Object value) {
        // A null or empty property name is ignored.
        if (StringUtils.isEmpty(propertyName)) {
            return;
        }
        // Only null and blank strings count as empty; other values such as Boolean.FALSE or 0 are
        // stored.
        final boolean empty = value == null || value instanceof String text && StringUtils.isBlank(text);
        if (StringUtils.startsWith(propertyName, CUSTOM_FIELD_PREFIX)) {
            final String name = StringUtils.substringAfter(propertyName, CUSTOM_FIELD_PREFIX);
            // Setting an empty value removes the earlier one, which clears that filter.
            if (empty) {
                customFieldSearch.remove(name);
            } else {
                customFieldSearch.put(name, value);
            }
            return;
        }
        if (empty) {
            searchValues.remove(propertyName);
        } else {
            searchValues.put(propertyName, value);
        }
    }

    /**
     * Converts text input to the value type of the field; a list of several values (comma
     * separated) stays text.
     */
    private static Object convert(Object value, PresentationFieldType fieldType) {
        // Converts only non-blank strings with no comma, and only when the field type is known;
        // everything else is returned unchanged.
        if (!(value instanceof String text) || fieldType == null || StringUtils.isBlank(text) || text.contains(",")) {
            return value;
        }
        final String trimmed = text.trim();
        try {
            switch (fieldType) {
                case LONG, ID:
                    // isNumeric rejects signs and decimal points, so "-5" stays text; a digit
                    // string too long for a long passes isNumeric, but Long.valueOf throws and the
                    // catch returns the text.
                    return StringUtils.isNumeric(trimmed) ? Long.valueOf(trimmed) : value;
                case INTEGER:
                    return StringUtils.isNumeric(trimmed) ? Integer.valueOf(trimmed) : value;
                case BOOLEAN:
                    // Boolean.valueOf is true only for "true" in any case, so input such as "yes"
                    // becomes false.
                    return Boolean.valueOf(trimmed);
                case DATE:
                    // Expects ISO-8601 yyyy-MM-dd; any other format is caught below.
                    return LocalDate.parse(trimmed);
                case DATETIME:
                    return LocalDateTime.parse(trimmed);
                default:
                    return value;
            }
        } catch (NumberFormatException | DateTimeParseException e) {
            // Unparsable input is kept as the original text, not rejected.
            return value;
        }
    }

    public String getSearchValue(String propertyName) {
        final Object value = getValue(propertyName);
        return value == null ? null : String.valueOf(value);
    }

    public Object getValue(String propertyName) {
        if (StringUtils.startsWith(propertyName, CUSTOM_FIELD_PREFIX)) {
            return customFieldSearch.get(StringUtils.substringAfter(propertyName, CUSTOM_FIELD_PREFIX));
        }
        return searchValues.get(propertyName);
    }

    /**
     * Returns the live map, so writes through it skip the blank check in setSearchValues.
     */
    public Map<String, Object> getSearchValues() {
        return searchValues;
    }

    public Map<String, Object> getCustomFieldSearch() {
        return customFieldSearch;
    }

    public void setCustomField(String customFieldProperty, String customFieldParentId) {
        this.customFieldProperty = customFieldProperty;
        this.customFieldParentId = customFieldParentId;
    }

    public String getCustomFieldProperty() {
        return customFieldProperty;
    }

    public String getCustomFieldParentId() {
        return customFieldParentId;
    }

    public ConditionOperatorType getOperator() {
        return operator;
    }

    public void setOperator(ConditionOperatorType operator) {
        this.operator = operator == null ? ConditionOperatorType.AND : operator;
    }

    public LinkedHashMap<String, Sort.Direction> getSort() {
        return sort;
    }

    public void setSort(LinkedHashMap<String, Sort.Direction> sort) {
        // Copies the given map, so later changes to the caller's map do not reach the form.
        this.sort = sort == null ? new LinkedHashMap<>() : new LinkedHashMap<>(sort);
    }

    public String[] getExcludedFields() {
        return excludedFields;
    }

    public void setExcludedFields(String... excludedFields) {
        this.excludedFields = excludedFields;
    }

    public void resetPage() {
        setPage(0);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = (int) Math.min(totalCount, Integer.MAX_VALUE);
    }

    /**
     * Counts down from the total: 45 rows on page 2 with page size 20 gives 45 - 40 = 5.
     */
    public int getStartNumberInPage() {
        return totalCount - getOffset();
    }

    /**
     * @return whether text search values must match whole values rather than parts
     */
    public boolean isExactMatch() {
        return exactMatch;
    }

    public void setExactMatch(boolean exactMatch) {
        this.exactMatch = exactMatch;
    }
}
