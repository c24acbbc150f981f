package io.lanrara.common.presentation.component.field;

import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

/**
 * A field of name and value pairs edited inline, optionally limited to given names.
 */
@Getter
@Setter
public class InlineMapField extends Field<InlineMapField, MapValue> {

    protected MapValue mapValue = new MapValue();

    protected int minimumSize;

    protected int maximumSize;

    /**
     * The only names allowed, when set.
     */
    protected String[] restrictKeys;

    /**
     * Every pair needs a value.
     */
    protected boolean requiredValue;

    protected String nameLabel;

    protected String namePlaceHolder;

    protected String valueLabel;

    protected String valuePlaceHolder;

    /**
     * Edit the pairs as "name:value" text lines instead of rows of inputs.
     */
    protected boolean textMode;

    public InlineMapField() {
        this.type = PresentationFieldType.INLINE_MAP;
    }

    /**
     * @return the fewest pairs required, or null where none is set (0)
     */
    public Integer getMinimumSize() {
        return minimumSize > 0 ? minimumSize : null;
    }

    /**
     * @return the most pairs allowed, or null where there is no limit (0)
     */
    public Integer getMaximumSize() {
        return maximumSize > 0 ? maximumSize : null;
    }

    @Override
    public MapValue getObjectValue() {
        return mapValue;
    }

    public Set<String> getRestrictKeySet() {
        return restrictKeys == null ? new LinkedHashSet<>() : new LinkedHashSet<>(Arrays.asList(restrictKeys));
    }

    public Map<String, String> getSimpleMapValue() {
        return mapValue == null ? new LinkedHashMap<>() : mapValue.getSimpleAttributes();
    }

    /**
     * Adds the attribute as a pair.
     */
    public void addValue(AttributeDTO attribute) {
        mapValue.addValues(new MapValueItem().withId(attribute.getId()).withName(attribute.getName()).withValue(attribute.getValue()));
    }

    /**
     * Replaces the pairs with the entries of the map.
     */
    public void setSimpleAttributes(Map<String, String> attributes) {
        MapValue map = new MapValue();
        if (attributes != null) {
            attributes.forEach((name, value) -> {
                MapValueItem item = new MapValueItem();
                item.setName(name);
                item.setValue(value);
                map.addValues(item);
            });
        }
        this.mapValue = map;
    }

    /**
     * The pairs as text, "name:value,name:value".
     */
    public String getMapValueAsText() {
        return getSimpleMapValue().entrySet().stream()
                .map(entry -> entry.getKey() + ":" + (entry.getValue() == null ? "" : entry.getValue()))
                .collect(Collectors.joining(","));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setObjectValue(Object object) {
        if (object instanceof Map) {
            Map<String, String> map = new LinkedHashMap<>();
            ((Map<Object, Object>) object).forEach((key, value) -> map.put(String.valueOf(key), objectToText(value)));
            setSimpleAttributes(map);
        } else {
            super.setObjectValue(object);
        }
    }

    @Override
    public InlineMapField clone() {
        InlineMapField field = super.clone();
        field.mapValue = new MapValue();
        if (mapValue != null) {
            field.mapValue.setDeletedIds(new LinkedHashSet<>(mapValue.getDeletedIds()));
            mapValue.getValues().forEach(item -> field.mapValue.addValues(item.clone()));
        }
        return field;
    }
}
