// Stand-in support for the platform's CMS back end, which production reaches over HTTP: the shared
// behaviour of the in-memory CMS client services below (records kept in MemoryStore).
package io.lanrara.endpoint.cms;

import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.MemoryStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.OffsetDateTime;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Base of the CMS stand-ins: responses, search by form (filter, sort, page), create, update,
 * status change, delete and export over the shared {@link MemoryStore}.
 */
abstract class CmsStandIn {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    protected MemoryStore store;

    protected static <T> ResponseWrapper<T> ok(T data) {
        ResponseWrapper<T> response = new ResponseWrapper<>();
        response.setData(data);
        return response;
    }

    protected static <T> ResponseWrapper<T> fail(int status, String message) {
        ResponseWrapper<T> response = new ResponseWrapper<>();
        response.setError(new ErrorDTO().withStatus(status).withMessage(message));
        return response;
    }

    /** @return the record, or a 404 error naming what was looked for. */
    protected static <T> ResponseWrapper<T> found(Optional<T> record, Object... key) {
        return record.map(CmsStandIn::ok).orElseGet(() -> fail(404, "Not found: " + List.of(key)));
    }

    /** @return the first stored record whose properties equal the given name/value pairs (compared as text). */
    protected <T> Optional<T> findBy(Class<T> type, Object... pairs) {
        return store.list(type, r -> has(r, pairs), null).stream().findFirst();
    }

    /** @return the record with this id, if its properties equal the name/value pairs whose value is given. */
    protected <T> Optional<T> findIn(Class<T> type, Object id, Object... pairs) {
        return store.find(type, id).filter(r -> has(r, pairs));
    }

    /** @return the id of the signed-in user, or null. */
    protected static String currentUserId() {
        SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
        return authentication == null ? null : authentication.getUserId();
    }

    /** @return the board with this alias, or else with this id. */
    protected Optional<BoardDTO> board(Object key) {
        Optional<BoardDTO> byAlias = findBy(BoardDTO.class, "alias", key);
        return byAlias.isPresent() ? byAlias : store.find(BoardDTO.class, key);
    }

    /** @return whether the record's properties equal the name/value pairs (as text); a null value matches anything. */
    protected static boolean has(Object record, Object... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null && !Objects.equals(String.valueOf(MemoryStore.property(record, (String) pairs[i])), String.valueOf(pairs[i + 1]))) {
                return false;
            }
        }
        return true;
    }

    /** Searches by the form's values and the extra filter, newest first unless the form sorts. */
    protected <T, F extends SearchForm<?>> ResponseListWrapper<T, F> search(Class<T> type, F form, Predicate<? super T> filter) {
        Predicate<Object> byForm = byForm(form);
        Comparator<T> order = MemoryStore.<T>sortBy(form == null ? null : form.getSort())
                .thenComparing(Comparator.comparing((T r) -> idOrder(r)).reversed());
        int page = form == null ? 0 : form.getPage();
        int size = form == null ? 0 : form.getPageSize();
        return listOf(form, store.page(type, r -> byForm.test(r) && (filter == null || filter.test(r)), order, page, size));
    }

    /** @return a filter by the form's values and its search values (the list's filter fields). */
    private static Predicate<Object> byForm(SearchForm<?> form) {
        // a property the screen filters explicitly (search values) is not also filtered by the form's own preset value
        Object preset = form == null ? null : BeanUtils.instantiateClass(form.getClass());
        if (form != null) {
            BeanUtils.copyProperties(form, preset, form.getSearchValues().keySet().toArray(new String[0]));
        }
        return form == null ? r -> true : MemoryStore.sameValues(preset).and(r -> form.getSearchValues().entrySet().stream()
                .allMatch(e -> e.getValue() == null || "".equals(e.getValue()) || MemoryStore.matches(r, e.getKey(), e.getValue())));
    }

    /** Searches the stored records of one class and answers them as another (same-named properties copied). */
    protected <S, T, F extends SearchForm<?>> ResponseListWrapper<T, F> searchAs(Class<S> stored, Class<T> shown, F form, Predicate<? super S> filter) {
        ResponseListWrapper<S, F> found = search(stored, form, filter);
        ResponseListWrapper<T, F> result = new ResponseListWrapper<>(form);
        result.setTotalCount(found.getTotalCount());
        result.setTotalPage(found.getTotalPage());
        result.setPage(found.getPage());
        for (S record : found.getList()) {
            T copy = BeanUtils.instantiateClass(shown);
            BeanUtils.copyProperties(record, copy);
            result.addListItem(copy);
        }
        return result;
    }

    protected static <T, F extends SearchForm<?>> ResponseListWrapper<T, F> listOf(F form, Page<T> page) {
        ResponseListWrapper<T, F> result = new ResponseListWrapper<>(form);
        result.setTotalCount((int) page.getTotalElements());
        result.setTotalPage(page.getTotalPages());
        result.setPage(page.getNumber());
        page.forEach(result::addListItem);
        if (form != null) {
            form.setTotalCount((int) page.getTotalElements());
        }
        return result;
    }

    /** @return the record's id as a number. */
    protected static Long idOf(Object record) {
        Object id = MemoryStore.property(record, "id");
        return id == null ? null : Long.valueOf(String.valueOf(id));
    }

    private static Long idOrder(Object record) {
        Object id = MemoryStore.property(record, "id");
        return id instanceof Number n ? n.longValue() : id == null ? 0L : (long) String.valueOf(id).hashCode();
    }

    /** Creates a record from the request's same-named non-empty properties, then the name/value pairs, and saves it. */
    protected <T> T create(Class<T> type, Object request, Object... pairs) {
        T record = BeanUtils.instantiateClass(type);
        if (request != null) {
            BeanUtils.copyProperties(request, record, emptyProperties(request).toArray(new String[0]));
        }
        setAll(record, pairs);
        MemoryStore.setProperty(record, "createdAt", LocalDateTime.now());
        MemoryStore.setProperty(record, "updatedAt", LocalDateTime.now());
        return store.save(record);
    }

    /** Copies the request's non-empty properties (not the id) onto the stored record. */
    protected <T> Optional<T> update(Class<T> type, Object id, Object request, Object... pairs) {
        return update(store.find(type, id), request, pairs);
    }

    protected <T> Optional<T> update(Optional<T> stored, Object request, Object... pairs) {
        stored.ifPresent(record -> {
            if (request != null) {
                BeanUtils.copyProperties(request, record, emptyProperties(request).toArray(new String[0]));
            }
            setAll(record, pairs);
            MemoryStore.setProperty(record, "updatedAt", LocalDateTime.now());
            store.save(record);
        });
        return stored;
    }

    /** @return the id and the properties of the request that hold no value (not copied to a record). */
    private static List<String> emptyProperties(Object request) {
        List<String> empty = new ArrayList<>(List.of("id", "class"));
        for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(request.getClass())) {
            if (MemoryStore.property(request, pd.getName()) == null) {
                empty.add(pd.getName());
            }
        }
        return empty;
    }

    /** Sets one property (e.g. active, status) on the records with these ids. */
    protected ResponseWrapper<Boolean> change(Class<?> type, Collection<?> ids, String property, Object value) {
        boolean changed = false;
        for (Object id : ids) {
            changed |= update(type, id, null, property, value).isPresent();
        }
        return changed ? ok(true) : fail(404, "Not found: " + type.getSimpleName() + " " + ids);
    }

    protected ResponseWrapper<Boolean> delete(Class<?> type, Collection<?> ids) {
        boolean deleted = false;
        for (Object id : ids) {
            deleted |= store.delete(type, id);
        }
        return ok(deleted);
    }

    /** Deletes the stored records of the type that pass the filter. */
    protected ResponseWrapper<Boolean> deleteWhere(Class<?> type, Predicate<Object> filter) {
        List<?> matching = store.list(type, filter, null);
        matching.forEach(r -> store.delete(type, MemoryStore.property(r, "id")));
        return ok(!matching.isEmpty());
    }

    /**
     * @return the values held by the named properties of a request (single values, arrays and
     *         collections; identifier objects give their id).
     */
    protected static List<Object> idsIn(Object request, String... properties) {
        List<Object> ids = new ArrayList<>();
        for (String property : properties) {
            addIds(ids, MemoryStore.property(request, property));
        }
        return ids;
    }

    protected static List<Object> ids(Object values) {
        List<Object> ids = new ArrayList<>();
        addIds(ids, values);
        return ids;
    }

    private static void addIds(List<Object> ids, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Collection<?> values) {
            values.forEach(v -> addIds(ids, v));
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                addIds(ids, Array.get(value, i));
            }
        } else if (value instanceof CharSequence || value instanceof Number || value.getClass().isPrimitive()) {
            ids.add(value);
        } else {
            addIds(ids, MemoryStore.property(value, "id"));
        }
    }

    /** @return the day a record was created, read from its createdAt property. */
    protected static LocalDate createdOn(Object record) {
        Object at = MemoryStore.property(record, "createdAt");
        if (at instanceof LocalDateTime t) return t.toLocalDate();
        if (at instanceof LocalDate d) return d;
        if (at instanceof ZonedDateTime z) return z.toLocalDate();
        if (at instanceof OffsetDateTime o) return o.toLocalDate();
        if (at instanceof Date d) return d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        if (at instanceof TemporalAccessor t) return LocalDate.from(t);
        return at == null ? null : LocalDate.parse(String.valueOf(at).substring(0, Math.min(10, String.valueOf(at).length())));
    }

    /**
     * Writes the records that the export's search form picks as CSV (the columns the export names,
     * in its order) to a file and answers the file's URL.
     */
    protected ResponseWrapper<String> export(Class<?> type, DataExportRequest<?> request) {
        return export(type, request.getSearchForm(), request.getProperties());
    }

    protected ResponseWrapper<String> export(Class<?> type, SearchForm<?> form, Map<String, String> columns) {
        Predicate<Object> byForm = byForm(form);
        return export(type, new ArrayList<>(store.list(type, byForm, null)), columns);
    }

    /** Writes the given records of the type as CSV (the columns the export names, in its order) and answers the file's URL. */
    protected ResponseWrapper<String> export(Class<?> type, List<?> records, Map<String, String> columns) {
        StringBuilder csv = new StringBuilder(String.join(",", columns.values())).append('\n');
        for (Object record : records) {
            csv.append(columns.keySet().stream()
                    .map(p -> '"' + String.valueOf(Optional.ofNullable(MemoryStore.property(record, p)).orElse("")).replace("\"", "\"\"") + '"')
                    .collect(Collectors.joining(","))).append('\n');
        }
        try {
            Path file = Files.createTempFile(type.getSimpleName() + "-export-", ".csv");
            Files.writeString(file, csv, StandardCharsets.UTF_8);
            return ok(file.toUri() + "?fileSize=" + Files.size(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Links (or, with remove, unlinks) the members to the owner. */
    protected ResponseWrapper<Boolean> link(String kind, Object owner, Collection<?> members, boolean remove) {
        for (Object member : members) {
            store.list(CmsLink.class, l -> has(l, "kind", kind, "ownerId", owner, "memberId", member), null)
                    .forEach(l -> store.delete(CmsLink.class, l.getId()));
            if (!remove) {
                create(CmsLink.class, null, "kind", kind, "ownerId", String.valueOf(owner), "memberId", String.valueOf(member));
            }
        }
        return ok(true);
    }

    /** @return the ids of the members linked to the owner, in linking order. */
    protected List<String> linked(String kind, Object owner) {
        return store.list(CmsLink.class, l -> has(l, "kind", kind, "ownerId", owner), Comparator.comparing(CmsLink::getId))
                .stream().map(CmsLink::getMemberId).toList();
    }

    /** @return a filter passing the records whose id is one of the given ids. */
    protected static Predicate<Object> idIn(Collection<?> ids) {
        List<String> texts = ids.stream().map(String::valueOf).toList();
        return r -> texts.contains(String.valueOf(MemoryStore.property(r, "id")));
    }

    private static void setAll(Object record, Object... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            MemoryStore.setProperty(record, (String) pairs[i], pairs[i + 1]);
        }
    }
}
