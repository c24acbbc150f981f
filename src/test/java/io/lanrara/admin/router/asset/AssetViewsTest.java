/*
 * Drives the template and asset management screens with the shared form helpers and checks each
 * outcome against the asset client service. templateStep fills the first step of the two-step
 * template form and moves on. It leaves the second step for the caller to fill, or, when the path
 * is refused, the first step still open. Ids read from the route after a submit are reused for
 * navigation, service lookups and deletion.
 */
package io.lanrara.admin.router.asset;

import static io.lanrara.admin.EntityFormInput.fill;
import static io.lanrara.admin.EntityFormInput.next;
import static io.lanrara.admin.EntityFormInput.openCreateForm;
import static io.lanrara.admin.EntityFormInput.path;
import static io.lanrara.admin.EntityFormInput.submit;
import static io.lanrara.admin.EntityFormInput.value;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.github.mvysny.kaributesting.v10.UploadKt;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.upload.Upload;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.EntityFormInput;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.asset.staticasset.data.AssetDTO;
import io.lanrara.asset.staticasset.data.AssetType;
import io.lanrara.asset.template.data.CreateTemplateForm;
import io.lanrara.asset.template.data.TemplateDTO;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.endpoint.asset.AssetClientService;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Templates (two-step create form whose first step refuses a path the tenant has, search, edit, delete) and assets
 * (a file uploaded through the create form is listed by its URL, described, deleted).
 */
class AssetViewsTest extends AbstractUiTest {

    /**
     * Loads the list's grid before opening the create form, so each call starts from the list
     * whatever screen was open before.
     */
    private static CreateForm templateStep(String name, String path) {
        UI.getCurrent().navigate("template-management");
        ScreenDriver.loadedGrid();
        CreateForm form = openCreateForm();
        fill(form, "name", name);
        fill(form, "templatePath", path);
        // next() moves to the second step on the same CreateForm, so the caller fills sourceCode
        // on the returned form.
        next();
        return form;
    }

    @Test
    void templatesCreateRefuseDuplicatePathSearchEditDelete() {
        ScreenDriver.login("admin", "admin1234!");
        AssetClientService assets = context.getBean(AssetClientService.class);
        fill(templateStep("as1-main", "/as1/main.html"), "sourceCode", "<p>main</p>");
        submit();
        // After a successful submit the route is the detail view's. For example,
        // "template-management/42" leaves "42" once the prefix is cut.
        String mainId = path().substring("template-management/".length());
        assertEquals("<p>main</p>", assets.getTemplate(Long.valueOf(mainId)).getData().getSourceCode());
        fill(templateStep("as1-other", "/as1/other.html"), "sourceCode", "<p>other</p>");
        submit();

        // the path of the first one again: the first step shows the error on the path and stays
        CreateForm duplicate = templateStep("as1-dup", "/as1/main.html");
        // The path field itself is marked invalid and the continue button is still shown, so the
        // first step was not left and nothing was created.
        assertTrue(LocatorJ._find(duplicate, com.vaadin.flow.component.textfield.TextField.class,
                spec -> spec.withAttribute("propertyname", "templatePath")).get(0).isInvalid());
        assertTrue(ScreenDriver.isShown(last("button-continue")));

        ListGrid grid = ScreenDriver.filteredList("template-management", "templatePath", "/as1/");
        // Both templates match the "/as1/" path filter, and the later-created one is listed first.
        assertEquals(List.of("as1-other", "as1-main"), column(grid, "name"));

        UI.getCurrent().navigate("template-management/" + mainId);
        DetailView detail = LocatorJ._get(DetailView.class);
        fill(detail, "description", "the main page");
        EntityFormInput.save();
        // The description saved in the detail view reaches the service.
        assertEquals("the main page", assets.getTemplate(Long.valueOf(mainId)).getData().getDescription());

        grid = ScreenDriver.filteredList("template-management", "templatePath", "/as1/");
        // The grid is filtered again after the delete, so the assertion reads the list as it
        // stands now.
        EntityFormInput.delete(grid, mainId);
        assertEquals(List.of("as1-other"), column(ScreenDriver.filteredList("template-management", "templatePath", "/as1/"), "name"));
    }

    @Test
    void templateEditKeepsItsAttributes() {
        ScreenDriver.login("admin", "admin1234!");
        AssetClientService assets = context.getBean(AssetClientService.class);
        // The template is created through the service so that it carries an attributes map before
        // the detail view is opened.
        CreateTemplateForm create = new CreateTemplateForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withName("as2-attributes").withTemplatePath("/as2/attributes.html");
        create.setAttributes(Map.of("layout", "wide"));
        Long id = assets.createTemplate(create).getData().getId();

        UI.getCurrent().navigate("template-management/" + id);
        fill(LocatorJ._get(DetailView.class), "description", "as2 described");
        EntityFormInput.save();
        TemplateDTO saved = assets.getTemplate(id).getData();
        assertEquals("as2 described", saved.getDescription());
        // Saving only the description has to leave the attributes map as it was.
        assertEquals(Map.of("layout", "wide"), saved.getAttributes());
    }

    @Test
    void assetUploadedThroughTheFormIsListedByUrlAndDeleted() {
        ScreenDriver.login("admin", "admin1234!");
        UI.getCurrent().navigate("asset-management");
        ScreenDriver.loadedGrid();

        // saved without a file: the service asks for the upload
        CreateForm form = openCreateForm();
        fill(form, "name", "as1-nothing");
        // Submitting without a file keeps the form open with the service's message. Cancel then
        // closes it before a fresh form is opened.
        submit();
        assertTrue(form.getElement().getTextRecursively().contains("파일이 업로드 되지 않았습니다"));
        click(last("button-cancel"));

        form = openCreateForm();
        click(last("asset_upload_button"));
        // Several Dialogs can be found at this point, so the last one found is used as the upload
        // dialog.
        List<Dialog> dialogs = LocatorJ._find(Dialog.class);
        Dialog upload = dialogs.get(dialogs.size() - 1);
        // Karibu's _upload hands the file name, MIME type and bytes to the Upload component as a
        // user's pick would. The dialog's Save then passes the file to the form.
        UploadKt._upload(LocatorJ._get(upload, Upload.class), "as1-notes.txt", "text/plain", "notes\n".getBytes(StandardCharsets.UTF_8));
        LocatorJ._get(upload, Button.class, spec -> spec.withText("Save")).click();
        fill(form, "name", "as1-notes");
        fill(form, "altText", "the notes");
        submit();
        String id = path().substring("asset-management/".length());
        AssetDTO asset = context.getBean(AssetClientService.class).getAsset(id).getData();
        assertEquals("as1-notes", asset.getName());
        // A text/plain upload is classified as a document.
        assertEquals(AssetType.DOCUMENT, asset.getAssetType());
        assertEquals("the notes", value(LocatorJ._get(DetailView.class), "altText"));

        ListGrid grid = ScreenDriver.filteredList("asset-management", "name", "as1-");
        // The url column shows the asset id, a slash and the uploaded file name.
        assertEquals(List.of(id + "/as1-notes.txt"), column(grid, "url"));
        EntityFormInput.delete(grid, id);
        // After the delete, the service answers the same id with an error.
        assertTrue(context.getBean(AssetClientService.class).getAsset(id).isError());
    }
}
