/*
 * Search criteria for field groups, added to the shared SearchForm: a name to match and the ids of
 * groups to leave out.
 */
package io.lanrara.cms.field.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * FieldGroupSearchForm
 */
@Getter
@Setter
public class FieldGroupSearchForm extends SearchForm<FieldGroupSearchForm> {
    private String name;
    private List<Long> excludeFieldGroupIds;

    public FieldGroupSearchForm withName(String name) {
        this.name = name;
        return this;
    }
}
