package io.lanrara.common.presentation.component.config;

import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Tab settings that override a field's ViewTab. An empty id or name and order -9999 take the tab
 * type's own.
 */
@Getter
@Setter
public class TabConfig implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    protected String id;

    protected String name;

    protected String tooltip;

    protected int order = -9999;

    protected TabEnumType type = TabEnumType.GENERAL;

    /**
     * The tab of the given type, with the type's own id, name and order.
     */
    public static TabConfig create(TabEnumType type) {
        return new TabConfig().withType(type);
    }

    /**
     * The tab with the given id (the id of a @ViewTab on the presentation class).
     */
    public static TabConfig create(String id) {
        return new TabConfig().withId(id);
    }

    public TabConfig withId(String id) {
        this.id = id;
        return this;
    }

    public TabConfig withName(String name) {
        this.name = name;
        return this;
    }

    public TabConfig withTooltip(String tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public TabConfig withOrder(int order) {
        this.order = order;
        return this;
    }

    public TabConfig withType(TabEnumType type) {
        this.type = type;
        return this;
    }

    @Override
    public TabConfig clone() {
        try {
            return (TabConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
