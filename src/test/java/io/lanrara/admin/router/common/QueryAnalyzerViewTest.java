package io.lanrara.admin.router.common;

import static io.lanrara.admin.ScreenDriver.byTemplateId;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.search.data.StopWordForm;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The query analyzer on the console's own database: a SELECT of the status history lists its rows, an UPDATE (with a
 * WHERE, as the screen asks) changes them, a syntax error shows the database's message; the recent queries stay
 * after a reload and one is removed.
 */
class QueryAnalyzerViewTest extends AbstractUiTest {

    private static String run(String query) {
        LocatorJ._get(TextArea.class).setValue(query);
        click(last("run_query"));
        return last("result").getTextRecursively();
    }

    private static List<String> recentQueries() {
        return byTemplateId("query_string").stream().map(Element::getText).collect(Collectors.toList());
    }

    @Test
    void selectUpdateAndErrorsOnTheAdminDatabaseWithRecentQueries() {
        ScreenDriver.login("admin", "admin1234!");
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        Long id = context.getBean(EventClientService.class).createStopWord(new StopWordForm().withWord("qa1-word").withTenantAlias(tenantAlias)).getData();
        UI.getCurrent().navigate("stop-word/" + id);
        ScreenDriver.switchStatus("Entity_InActive_Button", "qa1 switched off", "");

        UI.getCurrent().navigate("query-analyzer");
        String select = "select title, changed_status from t_admin_entity_status where entity_id = '" + id + "'";
        String result = run(select);
        assertTrue(result.contains("qa1 switched off") && result.contains("false"), result);

        String update = "update t_admin_entity_status set title = 'qa1 renamed' where entity_id = '" + id + "'";
        assertTrue(run(update).contains("QueryAnalyzer_Message_Success"));
        assertTrue(run(select).contains("qa1 renamed"));

        // a syntax error shows the database's message; a change without a WHERE is not run
        String error = run("select title frm t_admin_entity_status where 1 = 1");
        assertTrue(error.contains("QueryAnalyzer_Message_Error") && error.contains("Syntax error"), error);
        run("delete from t_admin_entity_status");
        assertEquals("QueryAnalyzer_Message_NoWhereQuery", LocatorJ._get(TextArea.class).getErrorMessage());
        assertTrue(run(select).contains("qa1 renamed"));

        // the recent queries (the ones that ran) after a reload; one removed
        UI.getCurrent().navigate("stop-word");
        UI.getCurrent().navigate("query-analyzer");
        assertEquals(List.of(select, update), recentQueries().subList(0, 2));
        Element updateItem = byTemplateId("query_item").get(1);
        click(ScreenDriver.tree(updateItem).filter(e -> "delete_button".equals(e.getAttribute("template-id"))).findFirst().orElseThrow());
        UI.getCurrent().navigate("stop-word");
        UI.getCurrent().navigate("query-analyzer");
        assertEquals(select, recentQueries().get(0));
        assertFalse(recentQueries().contains(update));
    }
}
