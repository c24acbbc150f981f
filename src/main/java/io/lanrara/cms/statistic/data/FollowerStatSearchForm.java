package io.lanrara.cms.statistic.data;

import io.lanrara.common.web.request.data.DateRangeSearchForm;

/**
 * The days (dateAt to dateAtUntil) of the follower ranking. The days are the search values of the
 * ranking screen's date filter, so the filter shows them and sets them.
 */
public class FollowerStatSearchForm extends DateRangeSearchForm<FollowerStatSearchForm> {
}
