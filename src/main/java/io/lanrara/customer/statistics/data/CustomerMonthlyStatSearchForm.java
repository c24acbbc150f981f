package io.lanrara.customer.statistics.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * The months (yyyy-MM, dateAt to dateAtUntil) of the monthly customer statistics. The months are
 * the search values of the statistics screen's month filter, so the filter shows them and sets them.
 */
public class CustomerMonthlyStatSearchForm extends SearchForm<CustomerMonthlyStatSearchForm> {

    public String getDateAt() {
        return getSearchValue("dateAt");
    }

    public void setDateAt(String dateAt) {
        setSearchValues("dateAt", dateAt);
    }

    public String getDateAtUntil() {
        return getSearchValue("dateAtUntil");
    }

    public void setDateAtUntil(String dateAtUntil) {
        setSearchValues("dateAtUntil", dateAtUntil);
    }

    public CustomerMonthlyStatSearchForm withDateAt(String dateAt) {
        setDateAt(dateAt);
        return this;
    }

    public CustomerMonthlyStatSearchForm withDateAtUntil(String dateAtUntil) {
        setDateAtUntil(dateAtUntil);
        return this;
    }
}
