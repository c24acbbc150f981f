// Stand-in support: the one in-memory record store shared by the stand-ins for the platform's back
// end (reached over HTTP in production). Nothing here is persisted; the store starts empty.
package io.lanrara.stub;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * Keeps records in memory, one table (id to record) per record class, with one id sequence.
 * Records are plain beans: the id is their {@code id} property, where they have one. Each saved record is published
 * as an application event, for the stand-ins that act on what others store (rewards for articles written).
 */
@Component
public class MemoryStore {

    @Autowired(required = false)
    private ApplicationEventPublisher events;

    private final Map<Class<?>, Map<String, Object>> tables = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong();

    /** @return the next id of the shared sequence (1, 2, ...). */
    public long nextId() {
        return sequence.incrementAndGet();
    }

    /** Saves the record; a record whose id is empty gets the next id first. */
    public <T> T save(T record) {
        synchronized (this) {
            Object id = property(record, "id");
            if (id == null) {
                id = nextId();
                setProperty(record, "id", id);
            }
            table(record.getClass()).put(String.valueOf(id), record);
        }
        if (events != null) {
            events.publishEvent(record);
        }
        return record;
    }

    /** @return the record of this class with this id (compared as text). */
    public <T> Optional<T> find(Class<T> type, Object id) {
        return id == null ? Optional.empty() : Optional.ofNullable(type.cast(table(type).get(String.valueOf(id))));
    }

    /** @return whether a record of this class with this id was there. */
    public boolean delete(Class<?> type, Object id) {
        return id != null && table(type).remove(String.valueOf(id)) != null;
    }

    /** @return the records of this class that pass the filter, in the given order (null: saving order). */
    public <T> List<T> list(Class<T> type, Predicate<? super T> filter, Comparator<? super T> order) {
        List<T> result = new ArrayList<>();
        for (Object record : table(type).values()) {
            if (filter == null || filter.test(type.cast(record))) {
                result.add(type.cast(record));
            }
        }
        if (order != null) {
            result.sort(order);
        }
        return result;
    }

    /** @return one page (0-based; size below 1 means all) of {@link #list}. */
    public <T> Page<T> page(Class<T> type, Predicate<? super T> filter, Comparator<? super T> order, int page, int size) {
        List<T> all = list(type, filter, order);
        if (size < 1) {
            return new PageImpl<>(all);
        }
        int from = (int) Math.min((long) Math.max(page, 0) * size, all.size());
        int to = Math.min(from + size, all.size());
        return new PageImpl<>(new ArrayList<>(all.subList(from, to)), PageRequest.of(Math.max(page, 0), size), all.size());
    }

    /** @return the value of a bean property, or null where the bean has no such property. */
    public static Object property(Object bean, String name) {
        BeanWrapper wrapper = wrap(bean);
        return wrapper.isReadableProperty(name) ? wrapper.getPropertyValue(name) : null;
    }

    /** Sets a bean property (converting the value to its type) where the bean has it. */
    public static void setProperty(Object bean, String name, Object value) {
        BeanWrapper wrapper = wrap(bean);
        if (wrapper.isWritableProperty(name)) {
            wrapper.setPropertyValue(name, value);
        }
    }

    /**
     * @return a filter by example: a record passes when, for each non-empty, non-primitive property
     *         of the example that the record has too, the values are equal (text: contained, case
     *         ignored; a collection {@code xs}: contains the record's {@code x}).
     */
    public static Predicate<Object> sameValues(Object example) {
        Map<String, Object> wanted = new LinkedHashMap<>();
        for (PropertyDescriptor pd : wrap(example).getPropertyDescriptors()) {
            Object value = pd.getReadMethod() == null || pd.getPropertyType() == null || pd.getPropertyType().isPrimitive()
                    || "class".equals(pd.getName()) ? null : property(example, pd.getName());
            if (value != null && !"".equals(value) && !(value instanceof Collection<?> c && c.isEmpty())) {
                wanted.put(pd.getName(), value);
            }
        }
        return record -> wanted.entrySet().stream().allMatch(e -> matches(record, e.getKey(), e.getValue()));
    }

    /** @return whether the record's property matches the value, as in {@link #sameValues}; a record without the property matches. */
    public static boolean matches(Object record, String name, Object value) {
        BeanWrapper wrapper = wrap(record);
        if (value instanceof Collection<?> values && name.endsWith("s") && wrapper.isReadableProperty(name.substring(0, name.length() - 1))) {
            Object own = wrapper.getPropertyValue(name.substring(0, name.length() - 1));
            return values.stream().anyMatch(v -> Objects.equals(String.valueOf(v), String.valueOf(own)));
        }
        if (!wrapper.isReadableProperty(name) || value instanceof Collection || value instanceof Map) {
            return true;
        }
        Object own = wrapper.getPropertyValue(name);
        if (value instanceof String text) {
            return own != null && String.valueOf(own).toLowerCase().contains(text.toLowerCase());
        }
        return own != null && Objects.equals(String.valueOf(own), String.valueOf(value));
    }

    /** @return an order by bean properties (nulls last), in the map's order; an empty map keeps the list as it is. */
    public static <T> Comparator<T> sortBy(Map<String, Sort.Direction> sort) {
        Comparator<T> order = (a, b) -> 0;
        for (Map.Entry<String, Sort.Direction> e : sort == null ? Map.<String, Sort.Direction>of().entrySet() : sort.entrySet()) {
            Comparator<T> by = Comparator.comparing(r -> comparable(sortValue(r, e.getKey())), Comparator.nullsLast(Comparator.naturalOrder()));
            order = order.thenComparing(e.getValue() == Sort.Direction.DESC ? by.reversed() : by);
        }
        return order;
    }

    /**
     * The value sorted by: the screens sort by the platform's audit path ("created.createdAt");
     * a record that keeps the value in a property of its own ("createdAt") is sorted by that.
     */
    private static Object sortValue(Object record, String key) {
        BeanWrapper wrapper = wrap(record);
        int dot = key.lastIndexOf('.');
        if (!wrapper.isReadableProperty(key) && dot > 0 && wrapper.isReadableProperty(key.substring(dot + 1))) {
            return wrapper.getPropertyValue(key.substring(dot + 1));
        }
        return property(record, key);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparable comparable(Object value) {
        return value == null || value instanceof Comparable ? (Comparable) value : String.valueOf(value);
    }

    private Map<String, Object> table(Class<?> type) {
        return tables.computeIfAbsent(type, t -> new ConcurrentHashMap<>());
    }

    private static BeanWrapper wrap(Object bean) {
        BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
        wrapper.setConversionService(DefaultConversionService.getSharedInstance());
        return wrapper;
    }
}
