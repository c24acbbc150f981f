/*
 * Checks the report screens of the admin console against data saved straight into the store bean
 * and read back through the event client service. The first test saves a customer, an article
 * summary and a comment summary with one report each, then checks the list, each summary's report
 * tab and the status switch. The other two fill report target fields by property name, press save
 * and read the targets back.
 */
package io.lanrara.admin.router.event;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.UI;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.common.presentation.component.field.BooleanItem;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.report.data.ReportDTO;
import io.lanrara.event.report.data.ReportSummaryDTO;
import io.lanrara.event.report.data.ReportTargetDTO;
import io.lanrara.event.report.service.type.ReportTargetType;
import io.lanrara.stub.MemoryStore;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Reports: a summary of a customer's report listed, opened with its reports (not another summary's) and switched
 * inactive and active; the report target settings shown one tab a target and a change saved (notifying without a
 * receiver refused).
 */
class ReportViewTest extends AbstractUiTest {

    /**
     * Finds the single component whose propertyname attribute equals the given property, such as
     * COMMENT.receiverName on the Comment tab, and sets its value; the unchecked cast lets any
     * value through, so the value must suit that field.
     */
    @SuppressWarnings("unchecked")
    private static void set(String property, Object value) {
        ((HasValue<?, Object>) LocatorJ._get(Component.class, spec -> spec.withAttribute("propertyname", property))).setValue(value);
    }

    /** Opens the summary's report tab: the texts of its cells. */
    private static List<String> reportCells(ReportSummaryDTO summary) {
        // The report tab must be clicked before its cells exist; every td on the screen is then
        // collected and trimmed, so the list holds the report rows' texts such as the reason and
        // the reporter's name.
        UI.getCurrent().navigate("report-summary/" + summary.getId());
        click(byText("Tab_Report", "a"));
        return ScreenDriver.all().filter(e -> "td".equals(e.getTag())).map(e -> e.getTextRecursively().trim()).collect(Collectors.toList());
    }

    /** A customer's report about the summary's target. */
    private static void report(MemoryStore store, ReportSummaryDTO summary, CustomerDTO reporter, String reason) {
        // Links the report to the summary by its id and to the customer by the customer's id
        // parsed as a Long, so the customer must be saved first with a numeric id.
        ReportDTO report = new ReportDTO();
        report.setTenantAlias(summary.getTenantAlias());
        report.setUserId(Long.valueOf(reporter.getId()));
        report.setReason(reason);
        report.setReportSummaryId(summary.getId());
        store.save(report);
    }

    @Test
    void summaryListOpenAndSwitch() {
        ScreenDriver.login("admin", "admin1234!");
        MemoryStore store = context.getBean(MemoryStore.class);
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        CustomerDTO reporter = new CustomerDTO();
        reporter.setName("rp1 reporter");
        store.save(reporter);
        ReportSummaryDTO summary = new ReportSummaryDTO();
        summary.setTenantAlias(tenantAlias);
        summary.setTargetType(ReportTargetType.ARTICLE);
        summary.setTitle("rp1 cheap watches");
        summary.setReportCount(1);
        summary.setActive(true);
        store.save(summary);
        report(store, summary, reporter, "rp1 advertising");
        ReportSummaryDTO comment = new ReportSummaryDTO();
        comment.setTenantAlias(tenantAlias);
        comment.setTargetType(ReportTargetType.COMMENT);
        store.save(comment);
        report(store, comment, reporter, "rp1 insult");

        // The comment summary has no title, so the rp1 title filter lists only the article
        // summary.
        assertEquals(List.of("rp1 cheap watches"), column(ScreenDriver.filteredList("report-summary", "title", "rp1"), "title"));
        // The comment summary is opened first and the article summary last: each report tab must
        // hold only its own report, and this order leaves the article summary open for the status
        // switch below.
        List<String> commentCells = reportCells(comment);
        assertTrue(commentCells.contains("rp1 insult") && !commentCells.contains("rp1 advertising"), commentCells.toString());
        List<String> cells = reportCells(summary);
        assertTrue(cells.containsAll(List.of("rp1 advertising", "rp1 reporter")) && !cells.contains("rp1 insult"), cells.toString());
        EventClientService events = context.getBean(EventClientService.class);
        // Each switch acts on the open detail with a note; the service read after it shows the
        // stored active flag.
        ScreenDriver.switchStatus("Entity_InActive_Button", "rp1 handled", "");
        assertFalse(events.findReportSummary(tenantAlias, summary.getId()).getData().isActive());
        ScreenDriver.switchStatus("Entity_Active_Button", "rp1 reopened", "");
        assertTrue(events.findReportSummary(tenantAlias, summary.getId()).getData().isActive());
    }

    /**
     * Searches every report target with an empty default form and keeps the COMMENT one; it is
     * called again after each save so it reads the stored state.
     */
    private Stream<ReportTargetDTO> comments() {
        return context.getBean(EventClientService.class).searchReportTargets(new DefaultSearchForm()).getList().stream()
                .filter(t -> "COMMENT".equals(t.getAlias()));
    }

    @Test
    void targetSettingsSaved() {
        ScreenDriver.login("admin", "admin1234!");
        UI.getCurrent().navigate("report-target");
        // The Article and User tabs are only looked up, as a check that each target has its own
        // tab; only Comment is opened.
        byText("Article", "a");
        byText("User", "a");
        click(byText("Comment", "a"));

        // notifying needs a receiver
        set("COMMENT.useNotification", BooleanItem.TRUE_VALUE);
        // Saving with notification on but no receiver must show the warning alert and store
        // nothing, so no COMMENT target has notification on.
        click(byText("Entity_Button_SAVE", "a", "vaadin-button"));
        assertTrue(ScreenDriver.isShown(ScreenDriver.last("alert-warning")));
        assertTrue(comments().noneMatch(ReportTargetDTO::isUseNotification));
        set("COMMENT.receiverName", "rp1 moderators");
        set("COMMENT.receiverAddress", "mod@example.com");
        // With both receiver fields filled the same save succeeds and the COMMENT target read back
        // carries notification and the entered address.
        click(byText("Entity_Button_SAVE", "a", "vaadin-button"));
        ReportTargetDTO comment = comments().findFirst().orElseThrow();
        assertTrue(comment.isUseNotification());
        assertEquals("mod@example.com", comment.getReceiverAddress());
    }

    @Test
    void targetSenderSaved() {
        ScreenDriver.login("admin", "admin1234!");
        UI.getCurrent().navigate("report-target");
        click(byText("Article", "a"));
        set("ARTICLE.senderName", "rp1 report desk");
        set("ARTICLE.senderAddress", "desk@example.com");
        click(byText("Entity_Button_SAVE", "a", "vaadin-button"));
        ReportTargetDTO article = context.getBean(EventClientService.class).searchReportTargets(new DefaultSearchForm()).getList().stream()
                .filter(t -> "ARTICLE".equals(t.getAlias())).findFirst().orElseThrow();
        // String.valueOf turns a null sender field into the text null, so a missing value fails
        // the comparison instead of making List.of throw on a null element.
        assertEquals(List.of("rp1 report desk", "desk@example.com"), List.of(String.valueOf(article.getSenderName()), String.valueOf(article.getSenderAddress())));
    }
}
