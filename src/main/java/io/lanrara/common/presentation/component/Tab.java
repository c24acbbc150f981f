package io.lanrara.common.presentation.component;

import io.lanrara.common.presentation.component.field.Field;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A tab of a detail view: its field groups, kept in order.
 */
@Getter
@Setter
public class Tab implements Serializable {

    protected String id;

    protected String name;

    protected int order;

    protected List<FieldGroup> fieldGroups = new ArrayList<>();

    /**
     * Field groups by id.
     */
    public Map<String, FieldGroup> getFieldGroupMap() {
        Map<String, FieldGroup> map = new LinkedHashMap<>();
        for (FieldGroup fieldGroup : fieldGroups) {
            map.put(fieldGroup.getId(), fieldGroup);
        }
        return map;
    }

    /**
     * A tab is shown when one of its groups is.
     */
    public boolean isShow() {
        return fieldGroups.stream().anyMatch(FieldGroup::isShow);
    }

    /**
     * Fields of every group, group by group.
     */
    public List<Field<?, ?>> getFields() {
        List<Field<?, ?>> fields = new ArrayList<>();
        for (FieldGroup fieldGroup : fieldGroups) {
            fields.addAll(fieldGroup.getFields());
        }
        return fields;
    }

    /**
     * Adds the group, or merges its fields into the group of the same id.
     */
    public Tab addFieldGroup(FieldGroup fieldGroup) {
        FieldGroup existing = getFieldGroupMap().get(fieldGroup.getId());
        if (existing != null && existing != fieldGroup) {
            for (Field<?, ?> field : fieldGroup.getFields()) {
                existing.removeFields(field.getPropertyName());
                existing.addField(field);
            }
        } else if (existing == null) {
            fieldGroups.add(fieldGroup);
        }
        return this;
    }

    /**
     * Orders the groups, and the fields in each group, by their order.
     */
    public void sort() {
        fieldGroups.sort(Comparator.comparingInt(FieldGroup::getOrder));
        for (FieldGroup fieldGroup : fieldGroups) {
            fieldGroup.sort();
        }
    }

    /**
     * Copy with copied groups and fields.
     */
    public Tab copy() {
        Tab tab = new Tab().withId(id).withName(name).withOrder(order);
        for (FieldGroup fieldGroup : fieldGroups) {
            tab.fieldGroups.add(fieldGroup.clone(""));
        }
        return tab;
    }

    public Tab withId(String id) {
        this.id = id;
        return this;
    }

    public Tab withName(String name) {
        this.name = name;
        return this;
    }

    public Tab withOrder(int order) {
        this.order = order;
        return this;
    }
}
