package io.lanrara.customer.statistics.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.time.LocalDate;

/**
 * The days (dateAt to dateAtUntil) of the daily customer statistics. The days are the search
 * values of the statistics screen's date filter, so the filter shows them and sets them.
 */
public class CustomerDailyStatSearchForm extends SearchForm<CustomerDailyStatSearchForm> {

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

    public CustomerDailyStatSearchForm withDateAt(LocalDate dateAt) {
        setDateAt(dateAt);
        return this;
    }

    public CustomerDailyStatSearchForm withDateAtUntil(LocalDate dateAtUntil) {
        setDateAtUntil(dateAtUntil);
        return this;
    }
}
