/*
 * Carries an entity id of any type, plus an array of field names to exclude, set through chained
 * with-methods or setters. The array is stored as given, so the caller's later changes to it show
 * through.
 */
package io.lanrara.admin.view.service.entity.data;

import java.io.Serializable;

public class EntityRequest implements Serializable {
    protected Object id;
    protected String[] excludeFields;

    public EntityRequest withId(Object id) {
        this.id = id;
        return this;
    }

    public EntityRequest withExcludeFields(String[] excludeFields) {
        this.excludeFields = excludeFields;
        return this;
    }

    public Object getId() {
        return id;
    }

    public String[] getExcludeFields() {
        return excludeFields;
    }

    public void setId(final Object id) {
        this.id = id;
    }

    public void setExcludeFields(final String[] excludeFields) {
        this.excludeFields = excludeFields;
    }
}
