/*
 * Checks the customer inquiry screens. Detail types are created on their own form, and inquiries
 * are saved straight into the MemoryStore. The inquiries are then listed, filtered by replied
 * status, answered, and one is deleted. createDetailType fills the type select and a single map
 * entry of code and label. inquiry builds and stores an InquiryDTO for a customer. list applies
 * the iq1- title filter together with the replied radio filter. Results are checked both on screen
 * and by reading the store back.
 */
package io.lanrara.admin.router.cms.inquiry;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static io.lanrara.admin.ScreenDriver.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.component.select.Select;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.components.editor.SummerNoteEditor;
import io.lanrara.admin.view.theme.metronic.fields.MapField;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.inquiry.data.InquiryDTO;
import io.lanrara.cms.inquiry.data.InquiryMessageDTO;
import io.lanrara.cms.inquiry.service.type.InquiryType;
import io.lanrara.common.presentation.component.field.BooleanItem;
import io.lanrara.common.presentation.component.field.EnumerationFieldOption;
import io.lanrara.common.presentation.component.field.MapValue;
import io.lanrara.common.presentation.component.field.MapValueItem;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.stub.MemoryStore;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Inquiries: two detail types made on their screen, two inquiries of a customer; the list searched by status, one
 * answered on its detail view (an empty reply refused), one deleted.
 */
class InquiryViewTest extends AbstractUiTest {

    @SuppressWarnings("unchecked")
    private static void createDetailType(String code, String label) {
        UI.getCurrent().navigate("cs-inquiry-detail-type");
        loadedGrid();
        // The create button is found by its element id.
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        Select<EnumerationFieldOption> type = LocatorJ._get(form, Select.class);
        // Takes the first option of the type select.
        type.setValue(type.getListDataView().getItem(0));
        MapValue value = new MapValue();
        // One map entry, with row id 1, maps the code to its label. The inquiry list later shows
        // this label for inquiries holding the code.
        value.addValues(new MapValueItem().withRowId("1").withName(code).withValue(label));
        LocatorJ._get(form, MapField.class).setValue(value);
        click(last("button-submit"));
    }

    private InquiryDTO inquiry(CustomerDTO customer, String title, String detailType) {
        InquiryDTO inquiry = new InquiryDTO();
        inquiry.setTitle(title);
        // The title also serves as the ticket number.
        inquiry.setTicketNumber(title);
        inquiry.setContent("<p>" + title + "?</p>");
        inquiry.setInquiryType(InquiryType.ORDER);
        inquiry.setInquiryDetailType(detailType);
        inquiry.setUserId(customer.getId());
        inquiry.setUserName(customer.getName());
        // The customer id is also used as the login name.
        inquiry.setLoginName(customer.getId());
        inquiry.setCreatedAt(LocalDateTime.now());
        // Saved straight into the store without going through a screen. The returned instance
        // carries the id used in the detail routes.
        return context.getBean(MemoryStore.class).save(inquiry);
    }

    /** The inquiry list filtered by title and by the replied flag (true, false or null for either). */
    @SuppressWarnings("unchecked")
    private static ListGrid list(BooleanItem replied) {
        ListGrid grid = ScreenDriver.filteredList("cs-inquiry", "title", "iq1-");
        LocatorJ._get(grid, RadioButtonGroup.class, spec -> spec.withAttribute("propertyname", "replied")).setValue(replied);
        // The radio value takes effect only after the apply control is clicked.
        click(last("entity_list_filter_layer_apply"));
        return grid;
    }

    @Test
    void detailTypesListSearchReplyAndDelete() {
        ScreenDriver.login("admin", "admin1234!");
        MemoryStore store = context.getBean(MemoryStore.class);
        createDetailType("iq1-late", "Late delivery");
        createDetailType("iq1-broken", "Broken item");
        UI.getCurrent().navigate("cs-inquiry-detail-type");
        // The attributes column renders each map as {code=label}. containsAll passes whatever
        // other detail types exist.
        assertTrue(column(loadedGrid(), "attributes").containsAll(List.of("{iq1-late=Late delivery}", "{iq1-broken=Broken item}")));

        // a customer's two inquiries, listed with the labels of their detail types
        CustomerDTO customer = new CustomerDTO();
        customer.setLoginName("iq1-buyer");
        customer.setName("Buyer");
        store.save(customer);
        InquiryDTO late = inquiry(customer, "iq1-late", "iq1-late");
        InquiryDTO broken = inquiry(customer, "iq1-broken", "iq1-broken");
        ListGrid grid = list(BooleanItem.NULL_VALUE);
        // The codes are shown by their labels, with the later inquiry listed first.
        assertEquals(List.of("Broken item", "Late delivery"), column(grid, "inquiryDetailType"));

        // an empty reply is refused; a written one is saved and the inquiry becomes replied
        UI.getCurrent().navigate("cs-inquiry/" + late.getId());
        // An empty editor makes the reply fail with an error message and an invalid editor.
        click(byText("REPLY", "vaadin-button"));
        assertEquals("Inquiry_Reply_ErrorMessage", last("error_message").getText());
        assertTrue(LocatorJ._get(SummerNoteEditor.class).isInvalid());
        LocatorJ._get(SummerNoteEditor.class).setValue("<p>iq1 on its way</p>");
        click(byText("REPLY", "vaadin-button"));
        // A written reply asks for confirmation, and the dialog that is still open afterwards is
        // closed.
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
        LocatorJ._get(Dialog.class).close();
        // Read back from the store: the inquiry is marked replied, and its first message holds the
        // reply content flagged as a reply.
        InquiryDTO replied = store.find(InquiryDTO.class, late.getId()).orElseThrow();
        assertTrue(replied.isReplied());
        InquiryMessageDTO reply = replied.getMessages().get(0);
        assertEquals("<p>iq1 on its way</p>", reply.getContent());
        assertTrue(reply.isReply());

        // searched by status
        assertEquals(List.of("iq1-late"), column(list(BooleanItem.TRUE_VALUE), "title"));
        assertEquals(List.of("iq1-broken"), column(list(BooleanItem.FALSE_VALUE), "title"));

        // the reply shows on the detail view, which offers no second reply
        UI.getCurrent().navigate("cs-inquiry/" + late.getId());
        assertTrue(ScreenDriver.all().anyMatch(e -> "iq1 on its way".equals(e.getText())));
        // isShown limits the check to visible elements, so a REPLY element that exists but is
        // hidden does not fail it.
        assertFalse(ScreenDriver.all().anyMatch(e -> "REPLY".equals(e.getTextRecursively().trim()) && ScreenDriver.isShown(e)));

        // delete the other from the list
        grid = list(BooleanItem.NULL_VALUE);
        // The row to delete is chosen by setting the id as the value of the table_list_delete
        // element. The delete button and its confirmation follow.
        ScreenDriver.tree(grid.getElement()).filter(e -> "table_list_delete".equals(e.getAttribute("id"))).findFirst()
                .orElseThrow().setProperty("value", String.valueOf(broken.getId()));
        click(last("entity_list_delete_button"));
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
        assertFalse(rows(grid).containsKey(String.valueOf(broken.getId())));
        // The row is gone from the grid and the inquiry is gone from the store.
        assertTrue(store.find(InquiryDTO.class, broken.getId()).isEmpty());
    }
}
