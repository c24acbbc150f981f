/*
 * The test logs in as the first admin and creates three stop words through the event client
 * service for the request's tenant. It then drives the stop-word list screen three times. First it
 * exports the shown rows and checks the file recorded for that export. Next it uploads a CSV of
 * two new words and finds them in the list. Last it uploads a malformed CSV and checks that the
 * row count stays the same. Each step waits on a notification, and notifications are cleared after
 * use so a later wait can't match an earlier notice.
 */
package io.lanrara.admin.view.service.entity.event.extension;

import static io.lanrara.admin.ScreenDriver.await;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.notifications;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.github.mvysny.kaributesting.v10.NotificationsKt;
import com.github.mvysny.kaributesting.v10.UploadKt;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.upload.Upload;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.search.data.StopWordForm;
import io.lanrara.tenant.management.service.DataTransferManageService;
import io.lanrara.tenant.security.data.DataExportDTO;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * The stop-word list's data transfer: export of the rows on screen, import of new words from a CSV file, and the
 * error of a malformed file.
 */
class StopWordDataTransferTest extends AbstractUiTest {

    /**
     * Rebuilt after each step so the grid reflects the rows as they are now, filtered on the
     * "word" column by the given text.
     */
    private static ListGrid list(String wordFilter) {
        return ScreenDriver.filteredList("stop-word", "word", wordFilter);
    }

    /**
     * Takes the text after the prefix up to the next space; for example, "saved at /data-export/42
     * now" with prefix "/data-export/" gives "42". Without the prefix the result is empty, and
     * Long.valueOf then throws.
     */
    private static String linkOf(String notification, String prefix) {
        return StringUtils.substringBefore(StringUtils.substringAfter(notification, prefix), " ");
    }

    @Test
    void exportTheShownRowsImportNewWordsAndReportAMalformedFile() throws Exception {
        ScreenDriver.login("admin", "admin1234!");
        EventClientService events = context.getBean(EventClientService.class);
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        // The shared "sw2-" prefix lets the list filter isolate these rows from any other stop
        // words.
        for (String word : List.of("sw2-alpha", "sw2-beta", "sw2-gamma")) {
            events.createStopWord(new StopWordForm().withWord(word).withTenantAlias(tenantAlias));
        }

        // export: tick the columns, give the reason, the file holds the rows on screen
        ListGrid grid = list("sw2-");
        List<String> shown = column(grid, "word");
        // The list shows the words newest first, so the order is the reverse of creation.
        assertEquals(List.of("sw2-gamma", "sw2-beta", "sw2-alpha"), shown);
        // Setting the checked property directly ticks the export boxes for the word and active
        // columns without clicking them.
        ScreenDriver.all().filter(e -> e.getClassList().contains("kt_modal_export_form_field"))
                .filter(e -> List.of("word", "active").contains(e.getAttribute("value")))
                .forEach(e -> e.setProperty("checked", true));
        click(last("entity_list_export_download"));
        LocatorJ._get(TextArea.class, spec -> spec.withLabel("DataExport_Cause")).setValue("weekly review");
        click(last("button_submit"));
        await(() -> notifications().stream().anyMatch(n -> n.contains("/data-export/")));
        // The notice carries the export's id after "/data-export/", and the export record is
        // looked up by that id.
        String exportNotice = notifications().stream().filter(n -> n.contains("/data-export/")).findFirst().orElseThrow();
        DataExportDTO export = context.getBean(DataTransferManageService.class)
                .getDataExport(null, Long.valueOf(linkOf(exportNotice, "/data-export/"))).getData();
        assertEquals("weekly review", export.getCause());
        // The export's asset URL is a file URI here, so the file is read straight from disk.
        List<String> lines = Files.readAllLines(Path.of(URI.create(export.getFile().getAssetUrl())), StandardCharsets.UTF_8);
        // One header line plus the three shown rows.
        assertEquals(4, lines.size());
        assertTrue(lines.get(0).contains("StopWord_Word") && lines.get(0).contains("StopWord_Active"), lines.get(0));
        // The field at index 1, with its quotes removed, is the word. It must match the screen's
        // order exactly. Splitting on commas holds only because these words contain none.
        assertEquals(shown, lines.subList(1, 4).stream().map(l -> l.split(",")[1].replace("\"", "")).collect(Collectors.toList()));
        // Cleared so the import's wait below can't succeed on the export notice.
        NotificationsKt.clearNotifications();

        // import of a CSV with two new words: they appear in the list
        grid = list("sw2-");
        Upload upload = LocatorJ._get(grid, Upload.class);
        // The CSV has a "word" header and two data rows.
        UploadKt._upload(upload, "stop-words.csv", "text/csv", "word\nsw2-delta\nsw2-epsilon\n".getBytes(StandardCharsets.UTF_8));
        LocatorJ._get(TextArea.class, spec -> spec.withLabel("DataImport_Cause")).setValue("new words");
        LocatorJ._get(Button.class, spec -> spec.withText("SUBMIT")).click();
        await(() -> notifications().stream().anyMatch(n -> n.contains("IMPORT 가 완료")));
        NotificationsKt.clearNotifications();
        // The list is rebuilt so the grid reads the imported rows.
        grid = list("sw2-");
        assertTrue(column(grid, "word").containsAll(List.of("sw2-delta", "sw2-epsilon")), column(grid, "word").toString());

        // a malformed file: the import error is shown, nothing is imported
        grid = list("sw2-");
        // The quote that opens "sw2-broken" is never closed, so the file can't be parsed.
        UploadKt._upload(LocatorJ._get(grid, Upload.class), "broken.csv", "text/csv",
                "word\n\"sw2-broken\n".getBytes(StandardCharsets.UTF_8));
        await(() -> notifications().stream().anyMatch(n -> n.contains("error.message.admin.transfer.data.error")));
        // Five rows are the three created plus the two imported, so the broken row was not added.
        assertEquals(5, column(list("sw2-"), "word").size());
    }
}
