package io.lanrara.event.report.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * ReportSearchForm
 */
public class ReportSearchForm extends SearchForm<ReportSearchForm> {
}
