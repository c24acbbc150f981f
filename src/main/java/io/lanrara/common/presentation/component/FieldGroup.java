package io.lanrara.common.presentation.component;

import io.lanrara.common.presentation.component.field.Field;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A titled group of fields inside a tab.
 */
@Getter
@Setter
public class FieldGroup implements Serializable {

    protected String id;

    protected String name;

    protected int order;

    protected String helpText;

    protected String tooltip;

    /**
     * Whether the group holds fields reproduced from another entity.
     */
    protected boolean enableReproduce;

    protected List<Field<?, ?>> fields = new ArrayList<>();

    public FieldGroup addField(Field<?, ?> field) {
        field.setFieldGroupId(id);
        fields.add(field);
        return this;
    }

    public FieldGroup addField(Field<?, ?>... fields) {
        for (Field<?, ?> field : fields) {
            addField(field);
        }
        return this;
    }

    public FieldGroup removeFields(String... propertyNames) {
        List<String> names = Arrays.asList(propertyNames);
        fields.removeIf(field -> names.contains(field.getPropertyName()));
        return this;
    }

    /**
     * A group is shown when one of its fields is visible.
     */
    public boolean isShow() {
        return fields.stream().anyMatch(field -> !field.isHidden());
    }

    public void sort() {
        fields.sort(Comparator.comparingInt(Field::getOrder));
    }

    /**
     * Copy with copied fields whose property names get the prefix, for example "profile." turns
     * "name" into "profile.name".
     */
    public FieldGroup clone(String prefix) {
        FieldGroup group = new FieldGroup();
        group.id = id;
        group.name = name;
        group.order = order;
        group.helpText = helpText;
        group.tooltip = tooltip;
        group.enableReproduce = enableReproduce;
        for (Field<?, ?> field : fields) {
            Field<?, ?> copy = field.clone();
            copy.setPropertyName(prefix + field.getPropertyName());
            group.fields.add(copy);
        }
        return group;
    }

    public FieldGroup withEnableReproduce(boolean enableReproduce) {
        this.enableReproduce = enableReproduce;
        return this;
    }
}
