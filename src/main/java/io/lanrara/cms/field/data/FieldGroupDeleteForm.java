/*
 * Names the field groups of one tenant to delete, by id.
 */
package io.lanrara.cms.field.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * FieldGroupDeleteForm
 */
@Getter
@Setter
public class FieldGroupDeleteForm implements Serializable {

    /**
     * Starts empty, so addId can be chained from a new instance. Call order is kept, and a
     * repeated id is added again.
     */
    private List<Long> ids = new ArrayList<>();

    private String tenantAlias;

    public FieldGroupDeleteForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public FieldGroupDeleteForm addId(Long id) {
        ids.add(id);
        return this;
    }
}
