/*
 * Checks the dashboard's panels against an in-memory MemoryStore. The test empties the article,
 * inquiry and whistle records, logs in through the login form, and reads each panel only after
 * firing the refresh button. Elements are found by walking the Element tree and matching
 * template-id attributes, and panels are told apart by their title text. Figures are read from a
 * panel's col-4 items as title-to-count pairs, and chart totals sum every series' data in the
 * ApexCharts options JSON.
 */
package io.lanrara.admin.router.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.appreciated.apexcharts.ApexCharts;
import com.github.mvysny.kaributesting.v10.ElementUtilsKt;
import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.dom.DomEvent;
import com.vaadin.flow.dom.Element;

import elemental.json.Json;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.view.security.module.login.LoginForm;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.inquiry.data.InquiryDTO;
import io.lanrara.cms.whistle.data.WhistleTargetDTO;
import io.lanrara.cms.whistle.service.type.WhistleStatusType;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;
import io.lanrara.stub.MemoryStore;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * The dashboard's board, inquiry and whistle panels show the statistics of the back end's records, loaded by the
 * refresh button: zero while there are none, then the counts of the records added.
 */
class DashBoardViewTest extends AbstractUiTest {

    private static Stream<Element> descendants(Element root) {
        // Yields the root first, then each child's subtree in order (pre-order). Recursion depth
        // follows the tree depth.
        return Stream.concat(Stream.of(root), root.getChildren().flatMap(DashBoardViewTest::descendants));
    }

    private static Element byTemplateId(Element root, String templateId) {
        // orElseThrow throws NoSuchElementException when no element carries the template-id, so a
        // missing element fails the test at once.
        return descendants(root).filter(e -> templateId.equals(e.getAttribute("template-id"))).findFirst().orElseThrow();
    }

    private static void refresh() {
        Element button = byTemplateId(LocatorJ._get(DashBoardView.class).getElement(), "dashboard_refresh");
        // The click is fired as a DOM event with empty event data directly on the refresh element.
        ElementUtilsKt._fireDomEvent(button, new DomEvent(button, "click", Json.createObject()));
    }

    /** The panel (card) of the item type. */
    private static Element panel(DashBoardItemType type) {
        // byTemplateId inside the filter throws when a wrapper has no title element. Every wrapper
        // checked before the matching one therefore needs a title.
        return descendants(LocatorJ._get(DashBoard.class).getElement())
                .filter(e -> "wrapper".equals(e.getAttribute("template-id"))
                        && type.getTitle().equals(byTemplateId(e, "title").getText()))
                .findFirst().orElseThrow();
    }

    /** The panel's figures: message key (title) to count. */
    private static Map<String, Integer> figures(DashBoardItemType type) {
        Map<String, Integer> figures = new LinkedHashMap<>();
        // Each col-4 item holds the message key as its first child's text and the count as its
        // second. Integer.valueOf throws on non-numeric text. The LinkedHashMap keeps screen
        // order, but Map.equals ignores order, so the assertions below do not depend on it.
        byTemplateId(panel(type), "subitem_wrapper").getChildren().filter(item -> item.getClassList().contains("col-4")).forEach(item -> figures.put(
                item.getChild(0).getText(), Integer.valueOf(item.getChild(1).getText())));
        return figures;
    }

    /** The sum of the panel chart's daily counts. */
    private static int chartTotal(DashBoardItemType type) throws Exception {
        // The chart is the first element in the panel whose component is an ApexCharts. Its
        // options property is parsed as JSON.
        Element chart = descendants(panel(type)).filter(e -> e.getComponent().orElse(null) instanceof ApexCharts)
                .findFirst().orElseThrow();
        int total = 0;
        // For example, two series with data [1, 0] and [2] give a total of 3.
        for (JsonNode series : new ObjectMapper().readTree(chart.getProperty("options")).get("series")) {
            for (JsonNode count : series.get("data")) {
                total += count.asInt();
            }
        }
        return total;
    }

    /**
     * The service id decides the panel: the assertions count GENERAL articles in STORY and GROUP
     * articles in COMMUNITY.
     */
    private static ArticleDTO article(String serviceId) {
        ArticleDTO article = new ArticleDTO();
        article.setTitle("article of " + serviceId);
        article.setServiceIdentifier(new ServiceIdentifier().withServiceId(serviceId));
        article.setCreatedAt(LocalDateTime.now());
        return article;
    }

    /**
     * Unreplied inquiries count as open and replied ones as replied in the inquiry panel.
     */
    private static InquiryDTO inquiry(boolean replied) {
        InquiryDTO inquiry = new InquiryDTO();
        inquiry.setTitle("inquiry");
        inquiry.setReplied(replied);
        inquiry.setCreatedAt(LocalDateTime.now());
        return inquiry;
    }

    private static WhistleTargetDTO whistle() {
        WhistleTargetDTO whistle = new WhistleTargetDTO();
        whistle.setTitle("whistled");
        whistle.setWhistleCount(1);
        // Each whistle is RECEIVED with a count of 1, so two whistles give RECEIVED 2 and a chart
        // total of 2.
        whistle.setWhistleStatusType(WhistleStatusType.RECEIVED);
        whistle.setCreatedAt(LocalDateTime.now());
        return whistle;
    }

    @Test
    void panelsShowTheCountsOfTheRecordsWhenRefreshed() throws Exception {
        MemoryStore store = context.getBean(MemoryStore.class);
        // Every existing record of the three types is deleted by its id property, so each count
        // starts at zero regardless of earlier tests.
        for (Class<?> type : List.of(ArticleDTO.class, InquiryDTO.class, WhistleTargetDTO.class)) {
            store.list(type, null, null).forEach(r -> store.delete(type, MemoryStore.property(r, "id")));
        }
        UI.getCurrent().navigate("login");
        LoginForm form = LocatorJ._get(LoginForm.class);
        form.getLoginNameField().setValue("admin");
        form.getPasswordField().setValue("admin1234!");
        form.getButtonLogin().click();
        // A successful login through the form must land on DashBoardView.
        assertEquals(DashBoardView.class, currentView());

        // before the refresh: placeholders, no figures
        assertTrue(figures(DashBoardItemType.STORY).isEmpty());

        // After the first refresh, the article panels show both figures as zero, the inquiry and
        // whistle panels show no figures, and their charts sum to zero.
        refresh();
        assertEquals(Map.of("DashBoard_Article_Story_NEW", 0, "DashBoard_Article_Story_TOTAL", 0), figures(DashBoardItemType.STORY));
        assertEquals(Map.of("DashBoard_Article_Community_NEW", 0, "DashBoard_Article_Community_TOTAL", 0), figures(DashBoardItemType.COMMUNITY));
        assertEquals(Map.of(), figures(DashBoardItemType.INQUIRY));
        assertEquals(Map.of(), figures(DashBoardItemType.WHISTLE));
        assertEquals(0, chartTotal(DashBoardItemType.INQUIRY));
        assertEquals(0, chartTotal(DashBoardItemType.WHISTLE));

        // Two GENERAL articles and one GROUP article, two open inquiries and one replied, and two
        // received whistles.
        store.save(article("GENERAL"));
        store.save(article("GENERAL"));
        store.save(article("GROUP"));
        store.save(inquiry(false));
        store.save(inquiry(false));
        store.save(inquiry(true));
        store.save(whistle());
        store.save(whistle());

        refresh();
        assertEquals(Map.of("DashBoard_Article_Story_NEW", 2, "DashBoard_Article_Story_TOTAL", 2), figures(DashBoardItemType.STORY));
        assertEquals(2, chartTotal(DashBoardItemType.STORY));
        assertEquals(Map.of("DashBoard_Article_Community_NEW", 1, "DashBoard_Article_Community_TOTAL", 1), figures(DashBoardItemType.COMMUNITY));
        assertEquals(Map.of("DashBoard_Inquiry_OPEN", 2, "DashBoard_Inquiry_REPLIED", 1), figures(DashBoardItemType.INQUIRY));
        // The inquiry chart counts all three inquiries, open and replied together.
        assertEquals(3, chartTotal(DashBoardItemType.INQUIRY));
        assertEquals(Map.of("DashBoard_Whistle_RECEIVED", 2), figures(DashBoardItemType.WHISTLE));
        assertEquals(2, chartTotal(DashBoardItemType.WHISTLE));
    }
}
