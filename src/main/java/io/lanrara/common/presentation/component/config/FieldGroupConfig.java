package io.lanrara.common.presentation.component.config;

import io.lanrara.common.presentation.type.GroupEnumType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Field group settings that override a field's ViewFieldGroup, or name a group made in code. An
 * empty id or name and order -9999 take the group type's own.
 */
@Getter
@Setter
public class FieldGroupConfig implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    protected String id;

    protected String name;

    protected String helpText;

    protected String tooltip;

    protected int order = -9999;

    protected GroupEnumType type = GroupEnumType.GENERAL;

    /**
     * The field group of the given type, with the type's own id, name and order.
     */
    public static FieldGroupConfig create(GroupEnumType type) {
        return new FieldGroupConfig().withType(type);
    }

    public FieldGroupConfig withId(String id) {
        this.id = id;
        return this;
    }

    public FieldGroupConfig withName(String name) {
        this.name = name;
        return this;
    }

    public FieldGroupConfig withHelpText(String helpText) {
        this.helpText = helpText;
        return this;
    }

    public FieldGroupConfig withTooltip(String tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public FieldGroupConfig withOrder(int order) {
        this.order = order;
        return this;
    }

    public FieldGroupConfig withType(GroupEnumType type) {
        this.type = type;
        return this;
    }

    @Override
    public FieldGroupConfig clone() {
        try {
            return (FieldGroupConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
