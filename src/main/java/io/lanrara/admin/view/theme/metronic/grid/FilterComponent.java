package io.lanrara.admin.view.theme.metronic.grid;

import com.vaadin.flow.component.Component;

import io.lanrara.common.presentation.component.field.Field;

import java.io.Serializable;

/**
 * A search field of a list grid together with the component that edits its filter value.
 */
public class FilterComponent implements Serializable {

    private final Field<?, ?> field;

    private final Component component;

    public FilterComponent(Field<?, ?> field, Component component) {
        this.field = field;
        this.component = component;
    }

    public Field<?, ?> getField() {
        return field;
    }

    public Component getComponent() {
        return component;
    }
}
