/*
 * Holds search criteria for counted statistics, extending the shared search form with a date range
 * and a list of service ids.
 */
package io.lanrara.common.statistic.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Search criteria of counted statistics: a day or a period, and the services counted.
 */
@Getter
@Setter
public class StatisticCountSearchForm extends SearchForm<StatisticCountSearchForm> {

    private static final long serialVersionUID = 1L;

    /**
     * A single day, or the first day of a period when dateAtUntil is also set.
     */
    private LocalDate dateAt;

    /**
     * The last day of the period.
     */
    private LocalDate dateAtUntil;

    /**
     * Starts empty rather than null, so callers can add to it directly.
     */
    private List<String> serviceIds = new ArrayList<>();

    public StatisticCountSearchForm withDateAt(LocalDate dateAt) {
        this.dateAt = dateAt;
        return this;
    }

    public StatisticCountSearchForm withDateAtUntil(LocalDate dateAtUntil) {
        this.dateAtUntil = dateAtUntil;
        return this;
    }
}
