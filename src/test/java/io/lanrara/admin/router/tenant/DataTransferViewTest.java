/*
 * Drives the stop-word list's export and import through the UI and then checks both records on
 * their own screens. Two stop words are seeded through the event service. The list is exported
 * with a reason, and the export id is read from a notification. A one-row CSV is then uploaded as
 * an import. The `open` helper then reaches each record from its list screen. For the export, the
 * test reads the saved file from disk and checks its rows. For the import, it checks the reason
 * and result counts that the import's detail view shows.
 */
package io.lanrara.admin.router.tenant;

import static io.lanrara.admin.ScreenDriver.await;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static io.lanrara.admin.ScreenDriver.notifications;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.github.mvysny.kaributesting.v10.NotificationsKt;
import com.github.mvysny.kaributesting.v10.UploadKt;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.upload.Upload;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.search.data.StopWordForm;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * The data export and import screens list the exports and imports made from a list screen (here the stop words) and
 * open each: the export's file holds the exported rows, the import shows its result.
 */
class DataTransferViewTest extends AbstractUiTest {

    /** Opens the record of the list's row (clicking its first text cell) and returns the detail view's text. */
    private static String open(String route, String id) {
        // Navigates first so that `loadedGrid` finds the list of this route; the assertion fails
        // early, printing the rows, if the id isn't listed.
        UI.getCurrent().navigate(route);
        ListGrid grid = loadedGrid();
        assertTrue(rows(grid).containsKey(id), rows(grid).toString());
        // Takes the row whose row-id is the id and keeps only its cells with non-blank text. It
        // skips the first such cell and clicks the next one. If there is none, nothing is clicked
        // and the path check below fails.
        ScreenDriver.tree(grid.getElement()).filter(e -> "tr".equals(e.getTag()) && id.equals(e.getAttribute("row-id")))
                .flatMap(tr -> tr.getChildren().filter(td -> StringUtils.isNotBlank(td.getTextRecursively()))).skip(1).findFirst()
                .ifPresent(ScreenDriver::click);
        // The click must have routed to the record, e.g. route "data-export" and id "42" give the
        // path "data-export/42".
        assertEquals(route + "/" + id, UI.getCurrent().getInternals().getActiveViewLocation().getPath());
        return LocatorJ._get(DetailView.class).getElement().getTextRecursively();
    }

    @Test
    void exportsAndImportsOfAListAreListedAndOpened() throws Exception {
        // Seeding goes through the service, not the screen, with the tenant alias taken from the
        // current web request.
        ScreenDriver.login("admin", "admin1234!");
        EventClientService events = context.getBean(EventClientService.class);
        for (String word : List.of("dt1-alpha", "dt1-beta")) {
            events.createStopWord(new StopWordForm().withWord(word).withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()));
        }

        // an export and an import on the stop-word list
        ScreenDriver.filteredList("stop-word", "word", "dt1-");
        // Ticks only the export form's field checkbox whose value is "word", so the export holds
        // just that field plus what the export adds itself.
        ScreenDriver.all().filter(e -> e.getClassList().contains("kt_modal_export_form_field") && "word".equals(e.getAttribute("value")))
                .forEach(e -> e.setProperty("checked", true));
        // `last` picks the last element with that template id, the one on the screen the filtered
        // list just rendered.
        click(last("entity_list_export_download"));
        LocatorJ._get(TextArea.class, spec -> spec.withLabel("DataExport_Cause")).setValue("dt1 review");
        click(last("button_submit"));
        // Waits for the export's notification, which carries a link to the new export record.
        await(() -> notifications().stream().anyMatch(n -> n.contains("/data-export/")));
        // A space is appended so the id is found even when it ends the text, e.g. "...
        // /data-export/42" becomes "/data-export/42 ", which gives "42".
        String exportId = StringUtils.substringBetween(notifications().stream().filter(n -> n.contains("/data-export/")).findFirst().orElseThrow() + " ",
                "/data-export/", " ");
        // Cleared so that later notification lookups only see what the import raises.
        NotificationsKt.clearNotifications();
        ListGrid words = ScreenDriver.filteredList("stop-word", "word", "dt1-");
        // A header line "word" and one data row, so the import requests exactly one stop word.
        UploadKt._upload(LocatorJ._get(words, Upload.class), "words.csv", "text/csv", "word\ndt1-gamma\n".getBytes(StandardCharsets.UTF_8));
        LocatorJ._get(TextArea.class, spec -> spec.withLabel("DataImport_Cause")).setValue("dt1 new word");
        LocatorJ._get(Button.class, spec -> spec.withText("SUBMIT")).click();
        // Waits until the import's completion notification is shown before any record is opened.
        await(() -> notifications().stream().anyMatch(n -> n.contains("IMPORT 가 완료")));

        // the export: its screen, reason and file, which holds the exported rows
        String export = open("data-export", exportId);
        // The detail text must name the exported entity type and the reason typed above.
        assertTrue(export.contains("STOP_WORD") && export.contains("dt1 review"), export);
        // The file name shown on the export's detail is used as a URI, so it must be an absolute
        // file: URI or `Path.of` throws.
        String file = ScreenDriver.byTemplateId("asset_file_name").stream().map(e -> e.getText()).filter(StringUtils::isNotBlank).findFirst().orElseThrow();
        // Reads the file that the export wrote.
        List<String> lines = Files.readAllLines(Path.of(URI.create(file)), StandardCharsets.UTF_8);
        // Keeps the second comma-separated column of each line, without quotes. The header gives
        // the label key, then the rows follow newest first, so "dt1-beta" comes before
        // "dt1-alpha".
        assertEquals(List.of("StopWord_Word", "dt1-beta", "dt1-alpha"), lines.stream().map(l -> l.split(",")[1].replace("\"", "")).collect(Collectors.toList()));

        // the import (the newest): succeeded, with its reason and result
        UI.getCurrent().navigate("data-import");
        // The first key that `rows` gives is taken as the newest import; this depends on the grid
        // listing newest first and on `rows` keeping that order.
        String importId = rows(loadedGrid()).keySet().iterator().next();
        String dataImport = open("data-import", importId);
        // The counts match the one data row of the uploaded CSV.
        assertTrue(dataImport.contains("dt1 new word") && dataImport.contains("requested: 1, created: 1"), dataImport);
        // The boolean label key for true stands for the import's success flag.
        assertTrue(dataImport.contains("AdminFormField_Boolean_True"), dataImport);
    }
}
