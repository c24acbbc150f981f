package io.lanrara.cms.statistic.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.time.LocalDate;

/**
 * The days (dateAt to dateAtUntil) of the follower ranking. The days are the search values of the
 * ranking screen's date filter, so the filter shows them and sets them.
 */
public class FollowerStatSearchForm extends SearchForm<FollowerStatSearchForm> {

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

    public FollowerStatSearchForm withDateAt(LocalDate dateAt) {
        setDateAt(dateAt);
        return this;
    }

    public FollowerStatSearchForm withDateAtUntil(LocalDate dateAtUntil) {
        setDateAtUntil(dateAtUntil);
        return this;
    }
}
