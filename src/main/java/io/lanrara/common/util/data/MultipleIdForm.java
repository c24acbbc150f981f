/*
 * Holds a mutable list of Long ids, gathered from varargs, collections or numeric texts. Every
 * path except setIds(List) drops null entries. The fluent withIds and addId methods return the
 * same form, so calls can be chained.
 */
package io.lanrara.common.util.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Ids of the entities one request works on (for example, deletes).
 */
public class MultipleIdForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> ids = new ArrayList<>();

    public MultipleIdForm() {
    }

    public MultipleIdForm(Long... ids) {
        withIds(ids);
    }

    /**
     * Makes a form of the numeric ids among the given texts; others are skipped.
     */
    public static MultipleIdForm create(Collection<String> ids) {
        final MultipleIdForm form = new MultipleIdForm();
        if (ids != null) {
            for (String id : ids) {
                final String trimmed = StringUtils.trim(id);
                // StringUtils.isNumeric accepts digits only, so " 42 " is kept as 42 while "-5",
                // "+3" and "1.5" are skipped; null or empty text gives false.
                if (StringUtils.isNumeric(trimmed)) {
                    form.addId(Long.valueOf(trimmed));
                }
            }
        }
        return form;
    }

    public MultipleIdForm withIds(Long... ids) {
        // The copy into a new ArrayList is needed because the fixed-size list from Arrays.asList
        // would throw on the removeIf below and on later addId calls.
        this.ids = ids == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids));
        this.ids.removeIf(Objects::isNull);
        return this;
    }

    public MultipleIdForm withIds(Collection<Long> ids) {
        // Turning the collection into an array lets both overloads share the null-removing path.
        return withIds(ids == null ? null : ids.toArray(new Long[0]));
    }

    public MultipleIdForm addId(Long id) {
        if (id != null) {
            ids.add(id);
        }
        return this;
    }

    public List<Long> getIds() {
        return ids;
    }

    /**
     * Keeps the caller's list itself, nulls included, so later addId calls also change that list.
     */
    public void setIds(List<Long> ids) {
        this.ids = ids == null ? new ArrayList<>() : ids;
    }

    public void setIds(Long[] ids) {
        withIds(ids);
    }
}
