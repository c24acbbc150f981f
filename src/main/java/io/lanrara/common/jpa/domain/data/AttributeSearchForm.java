package io.lanrara.common.jpa.domain.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * Search of the attributes of one parent record (by its id or alias).
 */
public class AttributeSearchForm extends SearchForm<AttributeSearchForm> {

    private static final long serialVersionUID = 1L;

    private String parentId;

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
}
