/*
 * Exercises the content type screen, whose pages are read back through PageClientService. A string
 * field and a group holding it are first set up through FieldClientService for the current tenant.
 * Pages are then created with CmsForms.create and checked both on screen and through the service.
 * The id the detail view shows after a create ties together the later navigation, the service
 * reads, the exported file and the delete. The export step waits for a notification carrying the
 * export id, then reads the file from the asset url held by the export record.
 */
package io.lanrara.admin.router.cms.display;

import static io.lanrara.admin.ScreenDriver.await;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static io.lanrara.admin.ScreenDriver.notifications;
import static io.lanrara.admin.router.cms.CmsForms.shownId;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.router.cms.CmsForms;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.cms.field.data.FieldCreateForm;
import io.lanrara.cms.field.data.FieldGroupCreateForm;
import io.lanrara.common.presentation.type.CustomFieldType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.endpoint.cms.FieldClientService;
import io.lanrara.endpoint.cms.PageClientService;
import io.lanrara.tenant.management.service.DataTransferManageService;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * The content type (page) screen: a page created with a field group shows the group's field on its detail view and
 * saves its value (a page without the group does not show it; a url in use is refused), list, export the list, delete.
 */
class ContentTypeViewTest extends AbstractUiTest {

    /**
     * Starts from the list route and waits for its grid before CmsForms.create fills and submits
     * values keyed by property name. The helper returns shownId(), the id used below for
     * navigation and service reads.
     */
    private static String create(Map<String, ?> values) {
        UI.getCurrent().navigate("content-type-management");
        loadedGrid();
        CmsForms.create(values);
        return shownId();
    }

    /**
     * True when any element under the current detail view has a propertyname attribute equal to
     * the given name. A custom field is addressed as CUSTOM_FIELD|| followed by its property name,
     * for example CUSTOM_FIELD||ctColour.
     */
    private static boolean shows(String property) {
        return ScreenDriver.tree(LocatorJ._get(DetailView.class).getElement()).anyMatch(e -> property.equals(e.getAttribute("propertyname")));
    }

    @Test
    void createWithAFieldGroupEditItsFieldListExportAndDelete() throws Exception {
        ScreenDriver.login("admin", "admin1234!");
        FieldClientService fields = context.getBean(FieldClientService.class);
        PageClientService pages = context.getBean(PageClientService.class);
        String tenant = TenantHelper.getTenantAliasFromWebRequestContext();
        FieldCreateForm colour = new FieldCreateForm();
        colour.setTenantAlias(tenant);
        colour.setName("ct-Colour");
        colour.setPropertyName("ctColour");
        colour.setFieldType(CustomFieldType.STRING);
        FieldGroupCreateForm look = new FieldGroupCreateForm();
        look.setTenantAlias(tenant);
        look.setName("ct-Look");
        // The id that createField returns becomes the only field of the ct-Look group, which the
        // page form then offers by name.
        look.setFieldIds(List.of(fields.createField(colour).getData()));
        fields.createFieldGroup(look);

        String about = create(Map.of("name", "ct-About", "pageType", "PAGE", "url", "/ct-about", "groupFields", Set.of("ct-Look")));
        // The stored page keys its group fields by the same group name that was ticked on the
        // form.
        assertEquals(Set.of("ct-Look"), pages.getPage(Long.valueOf(about)).getData().getGroupFields().keySet());
        // a url in use is refused on going on from its step
        UI.getCurrent().navigate("content-type-management");
        loadedGrid();
        // The form returned by the create call is searched for its url field, which must be marked
        // invalid because /ct-about is already taken; cancel then closes the form without creating
        // a page.
        assertTrue(LocatorJ._get(CmsForms.create(Map.of("name", "ct-Copy", "pageType", "PAGE", "url", "/ct-about")), TextField.class,
                spec -> spec.withAttribute("propertyname", "url")).isInvalid());
        ScreenDriver.click(last("button-cancel"));
        // A CONTENT page without the group must lack the custom field on its detail view while
        // still showing ordinary fields such as description.
        String plain = create(Map.of("name", "ct-Plain", "pageType", "CONTENT"));
        assertTrue(!shows("CUSTOM_FIELD||ctColour") && shows("description"));

        // the group's field on the page's detail view: its value is saved with the page
        UI.getCurrent().navigate("content-type-management/" + about);
        // The custom value and the plain description are saved together; the custom value is read
        // back by its bare property name, without the prefix.
        CmsForms.save(Map.of("CUSTOM_FIELD||ctColour", "teal", "description", "About us"));
        assertEquals("teal", pages.getPage(Long.valueOf(about)).getData().getFieldValue("ctColour"));
        assertEquals("About us", pages.getPage(Long.valueOf(about)).getData().getDescription());
        // Reloading the detail view must put the saved value back into some element's value
        // property.
        UI.getCurrent().navigate("content-type-management/" + about);
        assertTrue(ScreenDriver.tree(LocatorJ._get(DetailView.class).getElement()).anyMatch(e -> "teal".equals(e.getProperty("value"))));

        // export the list (export only): the file holds the pages the filtered list shows
        assertEquals(List.of("ct-Plain", "ct-About"), column(ScreenDriver.filteredList("content-type-management", "name", "ct-"), "name"));
        assertEquals(List.of("ct-About"), column(ScreenDriver.filteredList("content-type-management", "name", "ct-a"), "name"));
        // Only the name and pageType export boxes are ticked. The expected line shows the id
        // column first, then pageType, then name.
        ScreenDriver.all().filter(e -> e.getClassList().contains("kt_modal_export_form_field"))
                .filter(e -> List.of("name", "pageType").contains(e.getAttribute("value"))).forEach(e -> e.setProperty("checked", true));
        click(last("entity_list_export_download"));
        // The export is submitted only after a cause is entered in the DataExport_Cause text area.
        LocatorJ._get(TextArea.class, spec -> spec.withLabel("DataExport_Cause")).setValue("page review");
        click(last("button_submit"));
        await(() -> notifications().stream().anyMatch(n -> n.contains("/data-export/")));
        // The export id is the text between "/data-export/" and the next space in the first
        // matching notification; for example, "... /data-export/42 ready" yields 42.
        String exportId = StringUtils.substringBefore(StringUtils.substringAfter(notifications().stream()
                .filter(n -> n.contains("/data-export/")).findFirst().orElseThrow(), "/data-export/"), " ");
        // Path.of(URI) accepts only a file-scheme URI, so the asset url must point to a local file
        // for this read to work.
        URI file = URI.create(context.getBean(DataTransferManageService.class).getDataExport(null, Long.valueOf(exportId)).getData().getFile().getAssetUrl());
        List<String> lines = Files.readAllLines(Path.of(file), StandardCharsets.UTF_8);
        // The first line, the header, is skipped; the remaining lines must be just the single page
        // the ct-a filter left, with each value quoted.
        assertEquals(List.of("\"" + about + "\",\"PAGE\",\"ct-About\""), lines.subList(1, lines.size()));

        // delete
        CmsForms.delete(ScreenDriver.filteredList("content-type-management", "name", "ct-"), plain);
        assertEquals(List.of("ct-About"), column(ScreenDriver.filteredList("content-type-management", "name", "ct-"), "name"));
    }
}
