package io.lanrara.common.web.request.data;

import io.lanrara.common.jpa.query.type.ConditionOperatorType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.data.domain.Sort;

/**
 * A search form that the generated list screens fill field by field: search values by property
 * name, custom field values, sort, paging and the fields the list leaves out.
 *
 * @param <T> the concrete form
 */
public interface FieldsSearchForm<T extends FieldsSearchForm<T>> {

    /**
     * Sets (or, with a null or blank value, removes) the search value of a property, converted to
     * the field type.
     */
    void setSearchValues(String propertyName, Object value, PresentationFieldType fieldType);

    /**
     * Sets (or, with a null or blank value, removes) the search value of a property as given.
     */
    void setSearchValues(String propertyName, Object value);

    /**
     * @return the search value of the property as text, or null
     */
    String getSearchValue(String propertyName);

    /**
     * @return the search value of the property, or null
     */
    Object getValue(String propertyName);

    /**
     * @return every search value by property name
     */
    Map<String, Object> getSearchValues();

    /**
     * @return search values of custom fields, by custom field name
     */
    Map<String, Object> getCustomFieldSearch();

    void setCustomField(String customFieldProperty, String customFieldParentId);

    ConditionOperatorType getOperator();

    void setOperator(ConditionOperatorType operator);

    LinkedHashMap<String, Sort.Direction> getSort();

    void setSort(LinkedHashMap<String, Sort.Direction> sort);

    String[] getExcludedFields();

    void setExcludedFields(String... excludedFields);

    int getPage();

    void setPage(int page);

    int getPageSize();

    void setPageSize(int pageSize);

    /**
     * Goes back to the first page.
     */
    void resetPage();

    int getTotalCount();

    void setTotalCount(long totalCount);

    /**
     * @return the number of the first row of the current page when rows count down from the
     *         total
     */
    int getStartNumberInPage();
}
