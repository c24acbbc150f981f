/*
 * Drives the vote-management screens and checks them through VoteClientService and MemoryStore.
 * create fills the first step of the create form (alias, name, type, two choices and an
 * availability that has already begun) and continues to the second step. The caller either
 * completes that step or inspects the refused form. answer writes a CmsVoteAnswer straight into
 * the store so the detail view's chart has answers to count. The single test creates a vote, has a
 * duplicate alias refused, lists, edits and switches the vote, checks the chart's percentages, and
 * checks that deleting the vote also removes its answers.
 */
package io.lanrara.admin.router.cms.survey;

import static io.lanrara.admin.ScreenDriver.byText;
import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.column;
import static io.lanrara.admin.ScreenDriver.last;
import static io.lanrara.admin.ScreenDriver.loadedGrid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.textfield.TextField;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.CreateForm;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.survey.data.VoteDTO;
import io.lanrara.common.presentation.component.field.BooleanItem;
import io.lanrara.common.presentation.component.field.MapValue;
import io.lanrara.common.presentation.component.field.MapValueItem;
import io.lanrara.endpoint.cms.CmsVoteAnswer;
import io.lanrara.endpoint.cms.VoteClientService;
import io.lanrara.stub.MemoryStore;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Votes: created with their choices and dates (a taken alias refused), listed, edited, switched inactive and active,
 * their chart counting the customers' answers, deleted.
 */
class VoteViewTest extends AbstractUiTest {

    /**
     * _get requires exactly one component with the property, so a second field with the same
     * propertyname would make it fail.
     */
    @SuppressWarnings("unchecked")
    private static void set(Component form, String property, Object value) {
        ((HasValue<?, Object>) LocatorJ._get(form, Component.class, spec -> spec.withAttribute("propertyname", property))).setValue(value);
    }

    private static CreateForm create(String alias) {
        // Each call starts from the list screen, so a second create opens a fresh form.
        UI.getCurrent().navigate("vote-management");
        loadedGrid();
        LocatorJ._get(Button.class, spec -> spec.withId("entity-form-create-button")).click();
        CreateForm form = LocatorJ._get(CreateForm.class);
        set(form, "alias", alias);
        set(form, "name", "vt1 favourite colour");
        set(form, "voteType", "TEXT");
        // Two choices, row ids 1 and 2, are named red and blue with the labels Red and Blue. The
        // test later compares vote items and answers by these names.
        MapValue items = new MapValue();
        items.addValues(new MapValueItem().withRowId("1").withName("red").withValue("Red"), new MapValueItem().withRowId("2").withName("blue").withValue("Blue"));
        set(form, "voteItems", items);
        set(form, "availableAt", LocalDateTime.now().minusDays(1).withNano(0));
        set(form, "availableUntil", LocalDateTime.now().plusDays(7).withNano(0));
        // the first step (the vote and its choices) is checked before the second (its options)
        click(last("button-continue"));
        // The form is returned so the caller can fill the second step or check the field errors of
        // a refused first step.
        return form;
    }

    private static void answer(MemoryStore store, Long voteId, String item) {
        // Only the vote id and the chosen item's name are set, which is all the chart is checked
        // against.
        CmsVoteAnswer answer = new CmsVoteAnswer();
        answer.setVoteId(voteId);
        answer.setItemName(item);
        store.save(answer);
    }

    @Test
    void createListEditSwitchChartAndDelete() {
        ScreenDriver.login("admin", "admin1234!");
        MemoryStore store = context.getBean(MemoryStore.class);
        VoteClientService votes = context.getBean(VoteClientService.class);
        create("vt1-colour");
        set(LocatorJ._get(CreateForm.class), "openVote", BooleanItem.TRUE_VALUE);
        click(last("button-submit"));
        String path = UI.getCurrent().getInternals().getActiveViewLocation().getPath();
        Long id = Long.valueOf(path.substring(path.lastIndexOf('/') + 1));
        VoteDTO vote = votes.getVote(id).getData();
        // The choices are stored in the order they were entered.
        assertEquals(List.of("red", "blue"), vote.getVoteItems().stream().map(i -> i.getName()).collect(Collectors.toList()));
        // Unlike a survey, this vote is active straight after creation.
        assertTrue(vote.isActive());
        assertTrue(vote.isOpenVote());

        // the alias is taken: the form stays, its alias field invalid
        CreateForm again = create("vt1-colour");
        // With the alias taken, the continue click leaves the form open and marks its alias field
        // invalid.
        assertTrue(LocatorJ._get(again, TextField.class, spec -> spec.withAttribute("propertyname", "alias")).isInvalid());
        // Cancelling closes the refused form before the list is opened.
        click(last("button-cancel"));

        ListGrid grid = ScreenDriver.filteredList("vote-management", "name", "vt1");
        assertEquals(List.of("vt1-colour"), column(grid, "alias"));

        // edited on the detail view; switched inactive and active
        UI.getCurrent().navigate("vote-management/" + id);
        set(LocatorJ._get(DetailView.class), "name", "vt1 colour of the year");
        click(byText("Entity_Button_SAVE", "a", "vaadin-button"));
        // Saving the detail view stores the new name.
        assertEquals("vt1 colour of the year", votes.getVote(id).getData().getName());
        // Each status switch is checked against the stored vote before the next one is made.
        ScreenDriver.switchStatus("Entity_InActive_Button", "vt1 paused", "");
        assertFalse(votes.getVote(id).getData().isActive());
        ScreenDriver.switchStatus("Entity_Active_Button", "vt1 open again", "");
        assertTrue(votes.getVote(id).getData().isActive());

        // the chart counts the customers' answers
        answer(store, id, "red");
        answer(store, id, "red");
        answer(store, id, "blue");
        // The detail view is opened again after the answers are stored, so the chart counts them.
        UI.getCurrent().navigate("vote-management/" + id);
        assertEquals(List.of("red", "blue"), ScreenDriver.byTemplateId("item_name").stream().map(e -> e.getText()).collect(Collectors.toList()));
        // Each share is count over total with two decimals: red 2/3 = 66.666… shows as 66.67%,
        // blue 1/3 shows as 33.33%.
        assertEquals(List.of("66.67% (2/3)", "33.33% (1/3)"), ScreenDriver.byTemplateId("item_count").stream().map(e -> e.getText()).collect(Collectors.toList()));

        // deleted from the list
        grid = ScreenDriver.filteredList("vote-management", "name", "vt1");
        // The vote's id is written into the hidden table_list_delete element before the delete
        // button and its confirmation are clicked.
        ScreenDriver.tree(grid.getElement()).filter(e -> "table_list_delete".equals(e.getAttribute("id"))).findFirst()
                .orElseThrow().setProperty("value", String.valueOf(id));
        click(last("entity_list_delete_button"));
        LocatorJ._get(Button.class, spec -> spec.withAttribute("template-id", "modal_confirm_button")).click();
        assertTrue(votes.getVote(id).isError());
        // Deleting a vote also removes every stored answer that carries its id.
        assertTrue(store.list(CmsVoteAnswer.class, a -> id.equals(a.getVoteId()), null).isEmpty());
    }
}
