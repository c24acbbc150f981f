package io.lanrara.admin.router.ceragem;

import static io.lanrara.admin.EntityFormInput.fill;
import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.filteredList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.textfield.NumberField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.commerce.order.data.CeragemMileageChargeDTO;
import io.lanrara.commerce.order.data.CeragemMileageChargeSearchForm;
import io.lanrara.commerce.order.data.CeragemMileageCreateForm;
import io.lanrara.commerce.order.service.type.CeragemMileageChargeStatusType;
import io.lanrara.commerce.order.service.type.CeragemMileageStatusType;
import io.lanrara.endpoint.ceragem.CeragemMileageClientService;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The four mileage screens on mileages registered through the stand-in: placed ones are searched and rated (one from
 * its detail view, two ticked on the list with a default rate), two rated ones are charged from the rated list, and
 * the charge (listing its mileages) is sent on from the calculated screen to the processed one.
 */
class CeragemMileageViewsTest extends AbstractUiTest {

    /** Confirms the dialog, then follows its outcome button (which closes it). */
    private static void confirm() {
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button").withoutClasses("d-none")).click();
        click(ScreenDriver.last("button_progress"));
    }

    /** Ticks the rows of these ids and clicks the list's toolbar button. */
    private static void onTicked(ListGrid grid, String button, Long... ids) {
        List<String> ticked = List.of(ids).stream().map(String::valueOf).toList();
        ScreenDriver.tree(grid.getElement()).filter(e -> "input".equals(e.getTag()) && ticked.contains(e.getProperty("value", "")))
                .forEach(e -> e.setProperty("checked", true));
        click(byText(button, "button"));
    }

    @Test
    void rateChargeAndProcessMileages() {
        ScreenDriver.login("admin", "admin1234!");
        CeragemMileageClientService mileages = context.getBean(CeragemMileageClientService.class);
        Long[] ids = List.of("A:1200000", "B:800000", "C:50000").stream().map(order -> mileages.createMileage(new CeragemMileageCreateForm()
                .withOrderNumber("mlg1-" + order.split(":")[0]).withAmount(new BigDecimal(order.split(":")[1])).withPhoneNumber("010-1212-0000"))
                .getData()).toArray(Long[]::new);

        assertEquals(List.of("mlg1-C", "mlg1-B", "mlg1-A"), column(filteredList("mileage-placed", "orderNumber", "mlg1-"), "orderNumber"));
        // A rated from its detail view
        UI.getCurrent().navigate("mileage-placed/" + ids[0]);
        LocatorJ._get(LocatorJ._get(DetailView.class), NumberField.class, spec -> spec.withAttribute("propertyname", "rate")).setValue(5.0);
        click(LocatorJ._get(Button.class, spec -> spec.withText("정산 대기")).getElement());
        confirm();
        assertEquals(CeragemMileageStatusType.RATED, mileages.viewMileage(ids[0]).getData().getStatus());
        assertEquals(0, new BigDecimal("60000").compareTo(mileages.viewMileage(ids[0]).getData().getTotalAmount()));
        // B and C ticked on the list, rated with the default rate
        onTicked(filteredList("mileage-placed", "orderNumber", "mlg1-"), CeragemMileageStatusType.RATED.getTranslatedType(), ids[1], ids[2]);
        fill(LocatorJ._get(Dialog.class), "rate", "3");
        confirm();
        assertEquals(List.of("mlg1-C", "mlg1-B", "mlg1-A"), column(filteredList("mileage-rated", "orderNumber", "mlg1-"), "orderNumber"));

        // A and B charged from the rated list
        onTicked(filteredList("mileage-rated", "orderNumber", "mlg1-"), CeragemMileageStatusType.CALCULATED.getTranslatedType(), ids[0], ids[1]);
        confirm();
        CeragemMileageChargeDTO charge = mileages.searchCharges(new CeragemMileageChargeSearchForm()).getList().stream()
                .filter(c -> List.of(c.getSubMileageIds()).contains(ids[0])).findFirst().orElseThrow();
        assertEquals(0, new BigDecimal("84000").compareTo(charge.getTotalAmount()));

        // the calculated charge lists its mileages and is sent on
        UI.getCurrent().navigate("mileage-calculated/" + charge.getId());
        ListGrid charged = LocatorJ._get(LocatorJ._get(DetailView.class), ListGrid.class);
        ScreenDriver.fire(charged.getElement(), "load");
        assertEquals(List.of("mlg1-B", "mlg1-A"), column(charged, "orderNumber"));
        click(byText("SAP 전송", "a"));
        confirm();
        assertEquals(CeragemMileageChargeStatusType.PROCESSED, mileages.viewCharge(charge.getId()).getData().getStatus());
        UI.getCurrent().navigate("mileage-processed");
        assertTrue(ScreenDriver.rows(ScreenDriver.loadedGrid()).containsKey(String.valueOf(charge.getId())));
        assertEquals(CeragemMileageStatusType.PROCESSED, mileages.viewMileage(ids[1]).getData().getStatus());
    }
}
