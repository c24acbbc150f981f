/*
 * Collects the ids of pages to delete within one tenant. Both withTenantAlias and addId return the
 * form, so the calls chain.
 */
package io.lanrara.cms.page.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * PageDeleteForm
 */
@Getter
@Setter
public class PageDeleteForm implements Serializable {

    /**
     * Starts empty, so addId can append without a null check; a duplicate id is added twice.
     */
    private List<Long> ids = new ArrayList<>();

    private String tenantAlias;

    public PageDeleteForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public PageDeleteForm addId(Long id) {
        ids.add(id);
        return this;
    }
}
