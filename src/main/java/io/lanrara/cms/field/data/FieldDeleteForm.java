/*
 * Names the custom fields of one tenant to delete, by id.
 */
package io.lanrara.cms.field.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * FieldDeleteForm
 */
@Getter
@Setter
public class FieldDeleteForm implements Serializable {

    /**
     * Starts empty, so addId can append without setup. Ids keep their call order, and duplicates
     * are not removed.
     */
    private List<Long> ids = new ArrayList<>();

    private String tenantAlias;

    public FieldDeleteForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public FieldDeleteForm addId(Long id) {
        ids.add(id);
        return this;
    }
}
