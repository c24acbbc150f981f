package io.lanrara.common.presentation.component;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lombok.Getter;
import lombok.Setter;

/**
 * One step of a create form: a title, a subtitle, whether it must be filled, and the names of its
 * fields in field order.
 */
@Getter
@Setter
public class EntityCreateStep implements Serializable {

    protected int order;

    protected String title;

    protected String subTitle;

    protected boolean required;

    /**
     * Field names by field order; names of equal order keep the order they were added in.
     */
    protected TreeMap<Integer, List<String>> fieldNamesByOrder = new TreeMap<>();

    public EntityCreateStep(int order, String title, String subTitle, boolean required) {
        this.order = order;
        this.title = title;
        this.subTitle = subTitle;
        this.required = required;
    }

    public EntityCreateStep addFieldName(int fieldOrder, String propertyName) {
        removeFieldName(propertyName);
        fieldNamesByOrder.computeIfAbsent(fieldOrder, key -> new ArrayList<>()).add(propertyName);
        return this;
    }

    private void removeFieldName(String propertyName) {
        fieldNamesByOrder.values().forEach(names -> names.remove(propertyName));
        fieldNamesByOrder.values().removeIf(List::isEmpty);
    }

    public List<String> getFieldNames() {
        List<String> names = new ArrayList<>();
        for (Map.Entry<Integer, List<String>> entry : fieldNamesByOrder.entrySet()) {
            names.addAll(entry.getValue());
        }
        return names;
    }

    /**
     * Copy with its own field name lists.
     */
    public EntityCreateStep copy() {
        EntityCreateStep step = new EntityCreateStep(order, title, subTitle, required);
        fieldNamesByOrder.forEach((key, names) -> step.fieldNamesByOrder.put(key, new ArrayList<>(names)));
        return step;
    }
}
