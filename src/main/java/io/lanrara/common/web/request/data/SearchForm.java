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
 * Base of the search forms: paging, sort, the tenant, a keyword and the search values that the
 * list screens set by property name. Custom field values are kept apart, keyed by the custom field
 * name that follows {@link #CUSTOM_FIELD_PREFIX}.
 *
 * @param <T> the concrete form, returned by the fluent methods
 */
public abstract class SearchForm<T extends SearchForm<T>> extends PagingCriteria implements FieldsSearchForm<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Prefix of the property names of custom fields.
     */
    public static final String CUSTOM_FIELD_PREFIX = "CUSTOM_FIELD||";

    private String tenantAlias;

    private String title;

    private int totalCount;

    private ConditionOperatorType operator = ConditionOperatorType.AND;

    private LinkedHashMap<String, Sort.Direction> sort = new LinkedHashMap<>();

    private final LinkedHashMap<String, Object> searchValues = new LinkedHashMap<>();

    private final LinkedHashMap<String, Object> customFieldSearch = new LinkedHashMap<>();

    private String customFieldProperty;

    private String customFieldParentId;

    private String[] excludedFields;

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return self();
    }

    public T withTitle(String title) {
        this.title = title;
        return self();
    }

    public T withPage(int page) {
        setPage(page);
        return self();
    }

    public T withPageSize(int pageSize) {
        setPageSize(pageSize);
        return self();
    }

    @Override
    public void setSearchValues(String propertyName, Object value, PresentationFieldType fieldType) {
        setSearchValues(propertyName, convert(value, fieldType));
    }

    @Override
    public void setSearchValues(String propertyName, Object value) {
        if (StringUtils.isEmpty(propertyName)) {
            return;
        }
        final boolean empty = value == null || value instanceof String text && StringUtils.isBlank(text);
        if (StringUtils.startsWith(propertyName, CUSTOM_FIELD_PREFIX)) {
            final String name = StringUtils.substringAfter(propertyName, CUSTOM_FIELD_PREFIX);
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
        if (!(value instanceof String text) || fieldType == null || StringUtils.isBlank(text) || text.contains(",")) {
            return value;
        }
        final String trimmed = text.trim();
        try {
            switch (fieldType) {
                case LONG, ID:
                    return StringUtils.isNumeric(trimmed) ? Long.valueOf(trimmed) : value;
                case INTEGER:
                    return StringUtils.isNumeric(trimmed) ? Integer.valueOf(trimmed) : value;
                case BOOLEAN:
                    return Boolean.valueOf(trimmed);
                case DATE:
                    return LocalDate.parse(trimmed);
                case DATETIME:
                    return LocalDateTime.parse(trimmed);
                default:
                    return value;
            }
        } catch (NumberFormatException | DateTimeParseException e) {
            return value;
        }
    }

    @Override
    public String getSearchValue(String propertyName) {
        final Object value = getValue(propertyName);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public Object getValue(String propertyName) {
        if (StringUtils.startsWith(propertyName, CUSTOM_FIELD_PREFIX)) {
            return customFieldSearch.get(StringUtils.substringAfter(propertyName, CUSTOM_FIELD_PREFIX));
        }
        return searchValues.get(propertyName);
    }

    @Override
    public Map<String, Object> getSearchValues() {
        return searchValues;
    }

    @Override
    public Map<String, Object> getCustomFieldSearch() {
        return customFieldSearch;
    }

    @Override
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

    @Override
    public ConditionOperatorType getOperator() {
        return operator;
    }

    @Override
    public void setOperator(ConditionOperatorType operator) {
        this.operator = operator == null ? ConditionOperatorType.AND : operator;
    }

    @Override
    public LinkedHashMap<String, Sort.Direction> getSort() {
        return sort;
    }

    @Override
    public void setSort(LinkedHashMap<String, Sort.Direction> sort) {
        this.sort = sort == null ? new LinkedHashMap<>() : new LinkedHashMap<>(sort);
    }

    @Override
    public String[] getExcludedFields() {
        return excludedFields;
    }

    @Override
    public void setExcludedFields(String... excludedFields) {
        this.excludedFields = excludedFields;
    }

    @Override
    public void resetPage() {
        setPage(0);
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public void setTotalCount(long totalCount) {
        this.totalCount = (int) Math.min(totalCount, Integer.MAX_VALUE);
    }

    @Override
    public int getStartNumberInPage() {
        return totalCount - getOffset();
    }

    public String getTenantAlias() {
        return tenantAlias;
    }

    public void setTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
