// Stand-in support: record handling shared by the stand-ins for the platform's client services and
// business services (which run elsewhere in production), kept in the shared MemoryStore.
package io.lanrara.stub.platform;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseHelper;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.MemoryStore;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

import lombok.RequiredArgsConstructor;

/**
 * Searches, views, creates, updates, switches and deletes records of one class in the
 * {@link MemoryStore}, and wraps the results the way the platform's responses carry them.
 * Records are copied from the callers' forms property by property (same names).
 */
@Component
@RequiredArgsConstructor
public class PlatformRecords {
    private static final String[] CREATED = {"createdAt", "createdDate", "registeredAt"};
    private static final String[] UPDATED = {"updatedAt", "updatedDate", "modifiedAt"};
    /** Form properties that steer the search rather than filter it. */
    private static final List<String> NOT_FILTERS = List.of("page", "pageSize", "totalCount", "totalPage", "sort", "searchValues",
            "exactMatch", "operator", "customFieldSearch", "excludedFields");

    private final MemoryStore store;

    public MemoryStore store() {
        return store;
    }

    public static <T> ResponseWrapper<T> ok(T data) {
        ResponseWrapper<T> response = new ResponseWrapper<>();
        response.setData(data);
        return response;
    }

    public static <T> ResponseWrapper<T> error(String message, int status) {
        ResponseWrapper<T> response = new ResponseWrapper<>();
        response.setError(new ErrorDTO(message, status));
        return response;
    }

    public static <T> ResponseWrapper<T> notFound(String what, Object id) {
        return error(what + " " + id + " not found", 404);
    }

    /** @return the same answer as the platform's business services give it. */
    public static <T> ResponseData<T> data(ResponseWrapper<T> response) {
        return response.isError() ? ResponseHelper.result(null, response.getError()) : ResponseHelper.result(response.getData());
    }

    @SuppressWarnings("rawtypes")
    public static <T, F extends SearchForm> ResponseListData<T, F> listData(ResponseListWrapper<T, F> list) {
        return ResponseHelper.resultList(list);
    }

    /** @return the page of records the form asks for: filtered by its values, in its order. */
    @SuppressWarnings("rawtypes")
    public <T, F extends SearchForm> ResponseListWrapper<T, F> search(Class<T> type, F form) {
        return search(type, form, null);
    }

    /** @return as {@link #search(Class, Object)}, further filtered. */
    @SuppressWarnings("rawtypes")
    public <T, F extends SearchForm> ResponseListWrapper<T, F> search(Class<T> type, F form, Predicate<? super T> filter) {
        Predicate<Object> byForm = matches(form);
        Page<T> page = store.page(type, record -> byForm.test(record) && (filter == null || filter.test(record)), order(form),
                number(form, "page", 0), number(form, "pageSize", 0));
        return toList(form, page);
    }

    /** @return a page of records as the list answer to this form. */
    @SuppressWarnings("rawtypes")
    public static <T, F extends SearchForm> ResponseListWrapper<T, F> toList(F form, Page<T> page) {
        ResponseListWrapper<T, F> list = new ResponseListWrapper<>(form);
        list.setTotalCount(page.getTotalElements());
        list.setTotalPage(page.getTotalPages());
        page.getContent().forEach(list::addListItem);
        return list;
    }

    /** @return one page (0-based; no size: all) of the list. */
    public static <T> Page<T> pageOf(List<T> all, Integer page, Integer size) {
        int number = Math.max(page == null ? 0 : page, 0);
        if (size == null || size < 1) {
            return new PageImpl<>(all);
        }
        int from = (int) Math.min((long) number * size, all.size());
        return new PageImpl<>(new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))), PageRequest.of(number, size), all.size());
    }

    public <T> ResponseWrapper<T> view(Class<T> type, Object id) {
        Optional<T> record = store.find(type, id);
        return record.map(PlatformRecords::ok).orElseGet(() -> notFound(type.getSimpleName(), id));
    }

    public <T> Optional<T> find(Class<T> type, Object id) {
        return store.find(type, id);
    }

    /** @return the first record that passes the filter. */
    public <T> Optional<T> first(Class<T> type, Predicate<? super T> filter) {
        return store.list(type, filter, null).stream().findFirst();
    }

    /** Creates a record of the type from the form's values, stamped with the time and active. */
    public <T> T create(Class<T> type, Object form) {
        T record = BeanUtils.instantiateClass(type);
        copy(form, record, true);
        LocalDateTime now = LocalDateTime.now();
        for (String name : CREATED) {
            setQuietly(record, name, now);
        }
        // Active unless the form says otherwise (a primitive flag of the record starts false).
        if (MemoryStore.property(form, "active") == null) {
            setQuietly(record, "active", Boolean.TRUE);
        }
        return store.save(record);
    }

    /** Saves a record as it is, stamped with the update time. */
    public <T> T save(T record) {
        LocalDateTime now = LocalDateTime.now();
        for (String name : UPDATED) {
            setQuietly(record, name, now);
        }
        return store.save(record);
    }

    /** Copies the form's non-empty values (but its id) over the record of this id. */
    public <T> ResponseWrapper<Boolean> update(Class<T> type, Object id, Object form) {
        Optional<T> record = store.find(type, id);
        if (record.isEmpty()) {
            return notFound(type.getSimpleName(), id);
        }
        copy(form, record.get(), false);
        save(record.get());
        return ok(true);
    }

    public ResponseWrapper<Boolean> changeActive(Class<?> type, Object id, boolean active) {
        Optional<?> record = store.find(type, id);
        if (record.isEmpty()) {
            return notFound(type.getSimpleName(), id);
        }
        MemoryStore.setProperty(record.get(), "active", active);
        save(record.get());
        return ok(true);
    }

    /**
     * Creates or updates the record that has the form's values in the key properties (the form's
     * values are copied over it), and returns it.
     */
    public <T> T upsert(Class<T> type, Object form, String... keys) {
        Optional<T> existing = first(type, record -> {
            for (String key : keys) {
                if (!Objects.equals(text(MemoryStore.property(record, key)), text(MemoryStore.property(form, key)))) {
                    return false;
                }
            }
            return true;
        });
        if (existing.isEmpty()) {
            return create(type, form);
        }
        copy(form, existing.get(), false);
        return save(existing.get());
    }

    /** @return the constants (public static fields of its own type) of an enum-like type class, in order. */
    public static <T> List<T> constants(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                try {
                    result.add(type.cast(field.get(null)));
                } catch (IllegalAccessException e) {
                    // public fields are readable
                }
            }
        }
        return result;
    }

    /** Deletes the records of these ids; an error names the ids that were not there. */
    public ResponseWrapper<Boolean> delete(Class<?> type, Collection<?> ids) {
        if (ids == null || ids.isEmpty()) {
            return error("No " + type.getSimpleName() + " id given", 400);
        }
        List<Object> missing = new ArrayList<>();
        for (Object id : ids) {
            if (!store.delete(type, id)) {
                missing.add(id);
            }
        }
        return missing.isEmpty() ? ok(true) : notFound(type.getSimpleName(), missing);
    }

    /** @return the ids a form (its {@code ids} property) or an array or collection holds. */
    public static List<Object> ids(Object idsOrForm) {
        Object ids = idsOrForm;
        if (ids != null && !(ids instanceof Collection) && !ids.getClass().isArray()) {
            ids = MemoryStore.property(ids, "ids");
        }
        List<Object> result = new ArrayList<>();
        if (ids instanceof Collection<?> collection) {
            result.addAll(collection);
        } else if (ids != null && ids.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(ids); i++) {
                result.add(Array.get(ids, i));
            }
        }
        result.removeIf(Objects::isNull);
        return result;
    }

    /**
     * @return a filter by the form: its own non-empty values (see {@link MemoryStore#sameValues}) and
     *         the grid's search values (contained, or equal where the form asks for an exact match).
     */
    public static Predicate<Object> matches(Object form) {
        if (form == null) {
            return record -> true;
        }
        Map<String, Object> values = new LinkedHashMap<>();
        Object searchValues = MemoryStore.property(form, "searchValues");
        if (searchValues instanceof Map<?, ?> map) {
            map.forEach((key, value) -> {
                Object plain = plain(value);
                if (key != null && plain != null && !"".equals(plain)) {
                    values.put(String.valueOf(key), plain);
                }
            });
        }
        boolean exact = Boolean.TRUE.equals(MemoryStore.property(form, "exactMatch"));
        Predicate<Object> own = ownValues(form);
        return record -> own.test(record) && values.entrySet().stream().allMatch(e -> matchesValue(record, e.getKey(), e.getValue(), exact));
    }

    private static Predicate<Object> ownValues(Object form) {
        // Only the form's own values filter: the steering ones are left out of the example.
        Object example;
        try {
            example = BeanUtils.instantiateClass(form.getClass());
        } catch (RuntimeException e) {
            return MemoryStore.sameValues(form);
        }
        BeanWrapperImpl source = new BeanWrapperImpl(form);
        for (var pd : source.getPropertyDescriptors()) {
            if (pd.getReadMethod() != null && pd.getWriteMethod() != null && !NOT_FILTERS.contains(pd.getName())) {
                setQuietly(example, pd.getName(), source.getPropertyValue(pd.getName()));
            }
        }
        return MemoryStore.sameValues(example);
    }

    private static Object plain(Object value) {
        if (value == null || value instanceof CharSequence || value instanceof Number || value instanceof Boolean || value instanceof Enum) {
            return value;
        }
        Object inner = MemoryStore.property(value, "value");
        return inner == null ? null : plain(inner);
    }

    private static boolean matchesValue(Object record, String name, Object value, boolean exact) {
        BeanWrapperImpl wrapper = new BeanWrapperImpl(record);
        if (!wrapper.isReadableProperty(name)) {
            return true;
        }
        Object own = wrapper.getPropertyValue(name);
        if (own == null) {
            return false;
        }
        String ownText = text(own);
        String wanted = text(value);
        // Several values (comma list) match any of them.
        for (String one : wanted.split(",")) {
            String trimmed = one.trim();
            if (exact || !(value instanceof CharSequence) ? ownText.equalsIgnoreCase(trimmed) : ownText.toLowerCase().contains(trimmed.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** @return the value as text; an enum-like type by its {@code type} name. */
    public static String text(Object value) {
        if (value == null) {
            return null;
        }
        Object type = value instanceof Enum || value instanceof CharSequence || value instanceof Number ? null : MemoryStore.property(value, "type");
        return String.valueOf(type != null ? type : value);
    }

    /** @return the form's order (property to direction), newest first where it has none. */
    @SuppressWarnings("unchecked")
    public static <T> Comparator<T> order(Object form) {
        Map<String, Sort.Direction> sort = new LinkedHashMap<>();
        Object formSort = form == null ? null : MemoryStore.property(form, "sort");
        if (formSort instanceof Map<?, ?> map) {
            map.forEach((key, direction) -> {
                if (key != null && direction != null) {
                    sort.put(String.valueOf(key), String.valueOf(direction).toUpperCase().startsWith("DESC") ? Sort.Direction.DESC : Sort.Direction.ASC);
                }
            });
        }
        if (sort.isEmpty()) {
            Comparator<T> byId = Comparator.comparing(record -> idNumber(MemoryStore.property(record, "id")));
            return byId.reversed();
        }
        return MemoryStore.sortBy(sort);
    }

    private static Long idNumber(Object id) {
        try {
            return id == null ? 0L : Long.valueOf(String.valueOf(id));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static int number(Object form, String name, int fallback) {
        Object value = form == null ? null : MemoryStore.property(form, name);
        return value instanceof Number number ? number.intValue() : fallback;
    }

    /** Copies the source's non-empty values to the same-named properties of the target. */
    public static void copy(Object source, Object target, boolean withId) {
        if (source == null) {
            return;
        }
        BeanWrapperImpl from = new BeanWrapperImpl(source);
        for (var pd : from.getPropertyDescriptors()) {
            String name = pd.getName();
            if (pd.getReadMethod() == null || "class".equals(name) || (!withId && "id".equals(name))) {
                continue;
            }
            Object value = from.getPropertyValue(name);
            if (value != null && !(value instanceof Collection<?> c && c.isEmpty())) {
                setQuietly(target, name, value);
            }
        }
    }

    /** Sets a property where the bean has it and the value fits it. */
    public static void setQuietly(Object bean, String name, Object value) {
        try {
            MemoryStore.setProperty(bean, name, value);
        } catch (RuntimeException e) {
            // the bean keeps its value where this one does not convert to the property's type
        }
    }
}
