package io.lanrara.customer.statistics.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomerDailyStatSearchForm
 */
@Getter
@Setter
public class CustomerDailyStatSearchForm extends SearchForm<CustomerDailyStatSearchForm> {
    private LocalDate dateAt;

    private LocalDate dateAtUntil;

    public CustomerDailyStatSearchForm withDateAt(LocalDate dateAt) {
        this.dateAt = dateAt;
        return this;
    }

    public CustomerDailyStatSearchForm withDateAtUntil(LocalDate dateAtUntil) {
        this.dateAtUntil = dateAtUntil;
        return this;
    }
}
