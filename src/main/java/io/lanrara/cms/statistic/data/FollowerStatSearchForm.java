package io.lanrara.cms.statistic.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * FollowerStatSearchForm
 */
@Getter
@Setter
public class FollowerStatSearchForm extends SearchForm<FollowerStatSearchForm> {
    private LocalDate dateAt;
    private LocalDate dateAtUntil;

    public FollowerStatSearchForm withDateAt(LocalDate dateAt) {
        this.dateAt = dateAt;
        return this;
    }

    public FollowerStatSearchForm withDateAtUntil(LocalDate dateAtUntil) {
        this.dateAtUntil = dateAtUntil;
        return this;
    }
}
