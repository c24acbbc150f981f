/*
 * Fills a dialog used to add or view one sub-collection entry. It parses the sub-collection
 * template, titles it "View" or "Add" depending on whether a record id is given, and makes cancel
 * and close shut the dialog. The service then supplies a form for the field and record, and its
 * type decides the content. An entity list becomes a selectable grid where a row click creates the
 * entry. A create form becomes an add or edit form with the submit button wired as allowed. Any
 * other entity form becomes an embedded detail view. After a selection, refreshParentSubCollection
 * closes the dialog, reloads the parent grid and briefly shows a saved alert.
 */
package io.lanrara.admin.view.theme.metronic.grid;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

@Tag(Tag.DIV)
public class SubCollectionForm extends Div {

    public static final String SUB_COLLECTION_ADD_TEMPLATE_SOURCE = "templates/listgrid/sub_collection_add.htm";
    public static final String FORM_ADD_DIV = "sub_collection_add_form";
    public static final String FORM_VIEW_DIV = "sub_collection_view_form";
    private final AdminEntityService adminEntityService;
    private final CollectionField collectionField;
    private final Element cancelButton;
    private final Element closeButton;
    private ListGrid listGrid;
    private CreateForm addForm;
    private DetailView detailView;
    private Element submitButton;
    private final Dialog dialog;
    private final ListGrid parentListGrid;
    /**
     * Alert divs keyed by template id; showSubCollectionAddedMessage uses the "alert-primary"
     * entry.
     */
    private final Map<String, Div> collectionAlerts;
    private String recordId;


    public SubCollectionForm(Dialog dialog, AdminEntityService adminEntityService, CollectionField subCollectionField, ListGrid parentListGrid, Map<String, Div> collectionAlerts, String recordId) {
        this.dialog = dialog;
        this.parentListGrid = parentListGrid;
        this.collectionField = subCollectionField;
        this.adminEntityService = adminEntityService;
        // Null or empty alerts are replaced by an empty map, which makes the saved alert a no-op.
        this.collectionAlerts = MapUtils.isNotEmpty(collectionAlerts) ? collectionAlerts : new HashMap<>();
        this.recordId = recordId;
        TemplateResourceParser parser = new TemplateResourceParser(SUB_COLLECTION_ADD_TEMPLATE_SOURCE, true);
        String title = recordId != null ? "View " : "Add ";
        parser.setText("title", title + subCollectionField.getName());
        cancelButton = parser.getElementByTemplateId("button_cancel");
        // The intersection cast makes the listener lambda Serializable along with the component
        // tree.
        cancelButton.addEventListener("click", (DomEventListener & Serializable) event -> dialog.close());
        closeButton = parser.getElementByTemplateId("button_close");
        closeButton.addEventListener("click", (DomEventListener & Serializable) event -> dialog.close());

        submitButton = parser.getElementByTemplateId("button_submit");


        Div formDiv = (Div) parser.getComponentByTemplateId(FORM_ADD_DIV);

        Div modalFooter = (Div) parser.getComponentByTemplateId("sub_collection_modal_footer");

        // A null form leaves the form area empty, but the template is still appended below.
        EntitySupported form = adminEntityService.getSubCollectionForm(subCollectionField, recordId);

        // The type checks run in this order, so the first matching type decides the content.
        if (form != null) {
            if (form instanceof EntityList) {
                EntityList list = ((EntityList) form).withUseSectionHeader(false).withShowActionField(false);
                // A grid without section header or action column; picking a row is the only
                // action, so cancel and submit are hidden below.
                listGrid = ListGrid.createSubCollection(this, adminEntityService, (CollectionField) list, false, false, false, null, null);
                formDiv.add(listGrid);
                addCollectionSubmitListener();
                ComponentHelper.hide(cancelButton);
                ComponentHelper.hide(submitButton);
            } else if (form instanceof EntityCreateForm) {
                addForm = CreateForm.createSubCollectionAddForm((EntityCreateForm) form, collectionField.getEntityClass(), this, recordId);
                formDiv.add(addForm.initialize());
                // With a record id the form edits an existing entry. Submit is wired only if the
                // field is writable and the form editable; otherwise cancel reads "Close" and
                // submit is hidden.
                if (StringUtils.isNotEmpty(recordId)) {
                    if (!subCollectionField.isReadOnly() && addForm.isEditable()) {
                        if (submitButton != null) {
                            submitButton.addEventListener("click", (DomEventListener & Serializable) e -> {
                                addForm.submitForm();
                            });
                        }
                    } else {
                        cancelButton.setText("Close");
                        ComponentHelper.hide(submitButton);
                    }
                } else {
                    // For a new entry, a multi-step form hides the whole modal footer; a
                    // single-step form has submit call submitForm.
                    if (addForm.getStepCount() > 1) {
                        ComponentHelper.hide(modalFooter);
                    } else if (submitButton != null) {
                        submitButton.addEventListener("click", (DomEventListener & Serializable) e -> {
                            addForm.submitForm();
                        });
                    }
                }
            } else if (form instanceof EntityForm) {
                detailView = new DetailView(adminEntityService, collectionField.getEntityClass(), recordId);
                detailView.setEntityFrom((EntityForm) form);
                detailView.initialize();

                // Removes the detail view's top padding and zeroes its spacing so it fits inside
                // the modal body.
                detailView.getElement().getClassList().remove("pt-10");
                detailView.getElement().getClassList().add("py-0");
                detailView.getElement().getClassList().add("px-0");

                ComponentHelper.addClassNames(detailView.getElement(), "entity_detail_view", "px-0");
                ComponentHelper.addClassNames(detailView.getElement(), "tab-wrapper", "py-0");
                ComponentHelper.removeClassNames(detailView.getElement(), "entity_detail_view_wrapper", "pt-10");

                // A read-only form gets no footer buttons.
                if (((EntityForm) form).isReadOnly()) {
                    ComponentHelper.hide(modalFooter);
                }
                formDiv.add(detailView);
            }
        }
        // The parsed template, with the form area filled above, becomes this component's content.
        getElement().appendChild(parser.getContents().toArray(new Element[0]));


    }


    /**
     * Makes every row of the selection grid clickable. Nothing happens when there is no grid or it
     * has no rows.
     */
    public void addCollectionSubmitListener() {
        if (listGrid != null) {
            for (Element tr : CollectionUtils.emptyIfNull(listGrid.getRows())) {
                tr.getStyle().set("cursor", "pointer");
                tr.addEventListener("click", (DomEventListener & Serializable) event -> {
                    // The clicked row's row-id is the entity that the service links into the
                    // collection before the parent is refreshed.
                    String rowId = event.getSource().getAttribute("row-id");
                    adminEntityService.createSubCollectionBySelectionEntity(collectionField, rowId);
                    refreshParentSubCollection();
                });
            }
        }
    }

    /**
     * Order: the dialog is closed first, then the parent grid is reloaded with no search form,
     * then the saved alert is shown.
     */
    public void refreshParentSubCollection() {
        dialog.close();
        if (parentListGrid != null) {
            parentListGrid.refreshListGrid(null, true);
        }
        showSubCollectionAddedMessage();
    }

    private void showSubCollectionAddedMessage() {
        if (MapUtils.isNotEmpty(collectionAlerts)) {
            Element alert = collectionAlerts.get("alert-primary").getElement();
            // The title gets the saved-success message and the description is emptied of earlier
            // content.
            ComponentHelper.retrieveByTemplateId(alert, "alert-primary-title").setText(MessageSourceHelper.getMessage("message.saved.success"));
            Element desc = ComponentHelper.retrieveByTemplateId(alert, "alert-primary-description");
            desc.removeAllChildren();
            ComponentHelper.show(collectionAlerts.get("alert-primary"));
            // Each call makes its own one-thread scheduler, which hides the alert 5000 ms later
            // through the alert's UI, taken here on the request thread, under the session lock.
            Div alertDiv = collectionAlerts.get("alert-primary");
            // If the alert isn't attached to a UI now, the scheduled task finds none and the alert
            // stays visible.
            Optional<UI> alertUi = alertDiv.getUI();
            ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
            executorService.schedule(() -> {
                alertUi.ifPresent(ui -> ui.access(() -> ComponentHelper.hide(alertDiv)));
            }, 5000, TimeUnit.MILLISECONDS);
            // the already scheduled hide still runs after shutdown
            executorService.shutdown();
        }
    }

    public AdminEntityService getAdminEntityService() {
        return adminEntityService;
    }

    public CollectionField getCollectionField() {
        return collectionField;
    }

    /**
     * May be null when the template has no submit button, as the constructor's null checks allow.
     */
    public Element getSubmitButton() {
        return submitButton;
    }
}
