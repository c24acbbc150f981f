package io.lanrara.common.jpa.domain.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.util.List;

/**
 * Search of the attributes of one parent record (by its id or alias).
 */
public class AttributeSearchForm extends SearchForm<AttributeSearchForm> {

    private static final long serialVersionUID = 1L;

    private String parentId;

    /**
     * Attribute names left out of the search (the custom fields, shown on their own).
     */
    private List<String> excludeNames;

    /**
     * @param parentId id or alias of the parent record; kept as text
     */
    public AttributeSearchForm withParentId(Object parentId) {
        this.parentId = parentId == null ? null : String.valueOf(parentId);
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public List<String> getExcludeNames() {
        return excludeNames;
    }

    public void setExcludeNames(List<String> excludeNames) {
        this.excludeNames = excludeNames;
    }
}
