package io.lanrara.event.report.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * ReportSearchForm
 */
@Getter
@Setter
public class ReportSearchForm extends SearchForm<ReportSearchForm> {
    /** The summary whose reports are searched. */
    private Long reportSummaryId;
}
