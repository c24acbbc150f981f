package io.lanrara.common.presentation.component.field;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashSet;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * The name and value pairs of an inline map, in order.
 */
@Getter
@Setter
@EqualsAndHashCode
public class MapValue implements Serializable {

    protected List<MapValueItem> values = new ArrayList<>();

    /**
     * Ids of stored pairs the user removed.
     */
    protected Set<Long> deletedIds = new LinkedHashSet<>();

    public boolean hasValue() {
        return !values.isEmpty();
    }

    /**
     * The pairs as a map, in order; a later pair of the same name wins.
     */
    public Map<String, String> getSimpleAttributes() {
        Map<String, String> map = new LinkedHashMap<>();
        for (MapValueItem item : values) {
            map.put(item.getName(), item.getValue());
        }
        return map;
    }

    public MapValue withDeletedIds(Set<Long> deletedIds) {
        this.deletedIds = deletedIds;
        return this;
    }

    public void addValues(MapValueItem... items) {
        values.addAll(Arrays.asList(items));
    }
}
