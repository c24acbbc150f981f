package io.lanrara.customer.statistics.data;

import io.lanrara.common.web.request.data.DateRangeSearchForm;

/**
 * The days (dateAt to dateAtUntil) of the daily customer statistics. The days are the search
 * values of the statistics screen's date filter, so the filter shows them and sets them.
 */
public class CustomerDailyStatSearchForm extends DateRangeSearchForm<CustomerDailyStatSearchForm> {
}
