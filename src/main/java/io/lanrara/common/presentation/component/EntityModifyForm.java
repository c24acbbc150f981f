package io.lanrara.common.presentation.component;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.field.Field;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A change of several entities at once: the fields to change and the new value of each, or the
 * error that stopped the form.
 */
@Getter
@Setter
public class EntityModifyForm implements Serializable {

    protected List<Field<?, ?>> modifyFields = new ArrayList<>();

    /**
     * New values by property name.
     */
    protected Map<String, Object> values = new LinkedHashMap<>();

    protected ErrorDTO error;

    public boolean isError() {
        return error != null;
    }

    public EntityModifyForm withModifyFields(List<Field<?, ?>> modifyFields) {
        this.modifyFields = modifyFields;
        return this;
    }

    public EntityModifyForm withValues(Map<String, Object> values) {
        this.values = values;
        return this;
    }
}
