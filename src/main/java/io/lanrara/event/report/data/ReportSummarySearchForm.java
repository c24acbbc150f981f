package io.lanrara.event.report.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * ReportSummarySearchForm
 */
public class ReportSummarySearchForm extends SearchForm<ReportSummarySearchForm> {
}
