/*
 * Search form for custom fields that adds filters on the target entity class and property name to
 * SearchForm's own, each settable through a chaining with-method.
 */
package io.lanrara.tenant.management.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomFieldSearchForm
 */
@Getter
@Setter
public class CustomFieldSearchForm extends SearchForm<CustomFieldSearchForm> {
    /**
     * Both filters are strings and start null.
     */
    private String targetEntityClass;

    private String propertyName;

    public CustomFieldSearchForm withTargetEntityClass(String targetEntityClass) {
        this.targetEntityClass = targetEntityClass;
        return this;
    }

    public CustomFieldSearchForm withPropertyName(String propertyName) {
        this.propertyName = propertyName;
        return this;
    }
}
