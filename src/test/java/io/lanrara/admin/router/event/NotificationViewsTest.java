/*
 * Drives the notification-template and notification-provider screens through EntityFormInput after
 * an admin login. A template is created in two steps: firstStep fills the first step and moves on,
 * the caller fills the second and submits, and the new id is read from the route the submit lands
 * on. EventClientService confirms each change on the back end. The provider screen is one detail
 * view whose field names carry the provider alias as a prefix, such as SMS.apiKey.
 */
package io.lanrara.admin.router.event;

import static io.lanrara.admin.EntityFormInput.fill;
import static io.lanrara.admin.EntityFormInput.next;
import static io.lanrara.admin.EntityFormInput.openCreateForm;
import static io.lanrara.admin.EntityFormInput.path;
import static io.lanrara.admin.EntityFormInput.submit;
import static io.lanrara.admin.ScreenDriver.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.select.Select;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.EntityFormInput;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.notification.data.NotificationProviderDTO;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Notification templates (two-step create form whose first step refuses a second template of the same channel and
 * purpose, edit, delete) and the provider settings (one tab a provider, saved together).
 */
class NotificationViewsTest extends AbstractUiTest {

    /**
     * Opens the template list and create form, fills the first step and calls next. The caller
     * must fill the second step and submit on the returned form.
     */
    private static CreateForm firstStep(String name, String channel, String purpose) {
        UI.getCurrent().navigate("notification-template");
        ScreenDriver.loadedGrid();
        CreateForm form = openCreateForm();
        fill(form, "name", name);
        fill(form, "notificationType", channel);
        fill(form, "notificationTemplateType", purpose);
        fill(form, "title", "Your report");
        fill(form, "sourceCode", "<p>${report}</p>");
        next();
        return form;
    }

    @Test
    void templatesCreateRefuseDuplicateEditDelete() {
        ScreenDriver.login("admin", "admin1234!");
        EventClientService events = context.getBean(EventClientService.class);
        // After submit the route is notification-template/<id>, so stripping that prefix leaves
        // the id.
        fill(firstStep("nt1-report-mail", "EMAIL", "REPORT"), "externalId", "nt1-ext");
        submit();
        String id = path().substring("notification-template/".length());
        assertEquals("nt1-ext", events.getNotificationTemplate(Long.valueOf(id)).getData().getExternalId());

        // A second EMAIL and REPORT template must be stopped at the first step with the channel
        // select marked invalid. The list must still hold only the first template's name.
        CreateForm again = firstStep("nt1-report-mail-2", "EMAIL", "REPORT");
        assertTrue(LocatorJ._get(again, Select.class, spec -> spec.withAttribute("propertyname", "notificationType")).isInvalid());
        assertEquals(List.of("nt1-report-mail"), column(ScreenDriver.filteredList("notification-template", "name", "nt1-report"), "name"));

        UI.getCurrent().navigate("notification-template/" + id);
        fill(LocatorJ._get(DetailView.class), "title", "A new report");
        EntityFormInput.save();
        assertEquals("A new report", events.getNotificationTemplate(Long.valueOf(id)).getData().getTitle());

        // Deletes the row with this id from the filtered list. Afterwards the back-end lookup must
        // report an error.
        EntityFormInput.delete(ScreenDriver.filteredList("notification-template", "name", "nt1-report"), id);
        assertTrue(events.getNotificationTemplate(Long.valueOf(id)).isError());
    }

    @Test
    void providersShowOneTabEachAndSaveTheirSettings() {
        ScreenDriver.login("admin", "admin1234!");
        UI.getCurrent().navigate("notification-provider");
        DetailView settings = LocatorJ._get(DetailView.class);

        // only switched on, with no key, secret, sender or attribute: the service has nothing to save
        fill(settings, "EMAIL.active", "true");
        EntityFormInput.save();
        // The service's refusal message must appear in the view's text.
        assertTrue(settings.getElement().getTextRecursively().contains("저장할 정보가 없습니다."));
        // The SMS tab's alias field must show SMS.
        assertEquals("SMS", EntityFormInput.value(settings, "SMS.alias"));

        fill(settings, "SMS.apiKey", "nt1-sms-key");
        fill(settings, "SMS.senderAddress", "0212345678");
        EntityFormInput.save();
        // The provider is picked by alias from all providers, and the key and sender address must
        // match what was typed.
        NotificationProviderDTO sms = context.getBean(EventClientService.class).searchProviders(new DefaultSearchForm()).getList().stream()
                .filter(p -> "SMS".equals(p.getAlias())).findFirst().orElseThrow();
        assertEquals("nt1-sms-key", sms.getApiKey());
        assertEquals("0212345678", sms.getSenderAddress());
    }
}
