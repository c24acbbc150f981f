/*
 * Maps "report-summary", with an optional summaryId segment, to the shared main view for
 * ReportSummaryDTO and asks the base class to show its list grid.
 */
package io.lanrara.admin.router.event;

import com.vaadin.flow.router.Route;

import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.event.report.data.ReportSummaryDTO;

@Route(value = "report-summary/:summaryId?", layout = MainLayout.class)
public class ReportSummaryView extends AbstractMainView {


    @Override
    protected Class getTargetEntityClass() {
        return ReportSummaryDTO.class;
    }

    @Override
    protected boolean setUseListGrid() {
        // true keeps the list grid, unlike the report-target page, which returns false.
        return true;
    }

    @Override
    protected String getIdPropertyName() {
        // Same name as the :summaryId? placeholder in @Route.
        return "summaryId";
    }

    @Override
    protected void view() {

    }
}
