package io.lanrara.common.statistic.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * Search criteria of counted statistics.
 */
public class StatisticCountSearchForm extends SearchForm<StatisticCountSearchForm> {

    private static final long serialVersionUID = 1L;
}
