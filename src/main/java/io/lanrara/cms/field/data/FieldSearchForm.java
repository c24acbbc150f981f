/*
 * Search criteria for custom fields, added to the shared SearchForm: a field group to look in and
 * a name. Each is set by a with-method that returns this.
 */
package io.lanrara.cms.field.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * FieldSearchForm
 */
@Getter
@Setter
public class FieldSearchForm extends SearchForm<FieldSearchForm> {
    private Long fieldGroupId;
    private String name;

    public FieldSearchForm withFieldGroupId(Long fieldGroupId) {
        this.fieldGroupId = fieldGroupId;
        return this;
    }

    public FieldSearchForm withName(String name) {
        this.name = name;
        return this;
    }
}
