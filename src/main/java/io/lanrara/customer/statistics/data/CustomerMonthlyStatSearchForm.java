package io.lanrara.customer.statistics.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomerMonthlyStatSearchForm
 */
@Getter
@Setter
public class CustomerMonthlyStatSearchForm extends SearchForm<CustomerMonthlyStatSearchForm> {
    private String dateAt;

    private String dateAtUntil;

    public CustomerMonthlyStatSearchForm withDateAt(String dateAt) {
        this.dateAt = dateAt;
        return this;
    }

    public CustomerMonthlyStatSearchForm withDateAtUntil(String dateAtUntil) {
        this.dateAtUntil = dateAtUntil;
        return this;
    }
}
