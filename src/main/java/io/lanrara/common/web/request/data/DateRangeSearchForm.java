package io.lanrara.common.web.request.data;

import java.time.LocalDate;

/**
 * Base of the statistics search forms: the days from dateAt to dateAtUntil, kept as the search
 * values of the statistics screen's filter, so the filter shows them and sets them.
 *
 * @param <T> the concrete form, returned by the fluent methods
 */
public abstract class DateRangeSearchForm<T extends DateRangeSearchForm<T>> extends SearchForm<T> {

    private static final long serialVersionUID = 1L;

    public LocalDate getDateAt() {
        return getValue("dateAt") instanceof LocalDate date ? date : null;
    }

    public void setDateAt(LocalDate dateAt) {
        setSearchValues("dateAt", dateAt);
    }

    public LocalDate getDateAtUntil() {
        return getValue("dateAtUntil") instanceof LocalDate date ? date : null;
    }

    public void setDateAtUntil(LocalDate dateAtUntil) {
        setSearchValues("dateAtUntil", dateAtUntil);
    }

    public T withDateAt(LocalDate dateAt) {
        setDateAt(dateAt);
        return self();
    }

    public T withDateAtUntil(LocalDate dateAtUntil) {
        setDateAtUntil(dateAtUntil);
        return self();
    }
}
