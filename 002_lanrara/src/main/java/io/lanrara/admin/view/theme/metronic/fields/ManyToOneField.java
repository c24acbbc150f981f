/*
 * A Vaadin form field whose value is the id of a referenced entity, while a read-only text box
 * shows a readable display value, with buttons to look up, clear, reset to the default and open
 * the referenced record. The constructor resolves the foreign entity's AdminEntityService and
 * builds the buttons, then applies the default through setValue(value, displayValue). That method
 * is the one path that syncs the property value, the text box, the changed styling and button
 * visibility. Clicking a row in the lookup dialog sends the row's id and display text back through
 * it.
 */
package io.lanrara.admin.view.theme.metronic.fields;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.AbstractSinglePropertyField;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasEnabled;
import com.vaadin.flow.component.HasLabel;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.AnchorTarget;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.shared.Registration;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.components.common.DuotoneIcon;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.template.searchform.ServiceMappingSearchForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.SearchForm;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static io.lanrara.admin.view.resolver.ComponentHelper.button;
import static io.lanrara.admin.view.resolver.ComponentHelper.div;
import static io.lanrara.admin.view.resolver.ComponentHelper.hide;
import static io.lanrara.admin.view.resolver.ComponentHelper.show;
import static org.apache.commons.lang3.StringUtils.defaultIfBlank;

/**
 * The field's own element is a div; the constructor appends an inner Div that holds the text box
 * and the buttons.
 */
@Tag("div")
public class ManyToOneField extends AbstractSinglePropertyField<ManyToOneField, String> implements HasEnabled, ValidateField, HasLabel {

    private static final Logger log = LoggerFactory.getLogger(ManyToOneField.class);

    /**
     * Service for the foreign-key entity class. If resolving that class throws, the exception is
     * only printed and entityClass stays null when getService is called.
     */
    protected AdminEntityService adminEntityService;
    protected EntityMetadata entityMetadata;
    protected Class<?> entityClass;
    /**
     * Shows the display value, not the id, and is read-only, so the value changes only through the
     * buttons or setValue.
     */
    protected final TextField valueField;
    protected Button lookupButton;
    protected Button clearButton;
    protected Button resetButton;
    protected Button referenceButton;

    private final boolean readOnly;
    private final boolean required;

    /**
     * Set by confirmDisplayPropertyName on the first lookup, so later lookups keep the property
     * resolved then.
     */
    protected boolean confirmedDisplayProperty = false;

    protected String parentId;
    protected String propertyName;
    protected String displayProperty;
    protected String idProperty;

    protected String displayValue;
    /**
     * defaultValue and defaultDisplayValue are what reset restores, and setValue compares against
     * defaultValue to decide whether the field counts as changed.
     */
    protected String defaultValue;
    protected String defaultDisplayValue;

    /**
     * Maps each key to an array of values; getReferenceEntityList reads it on every lookup to
     * filter or redirect the search.
     */
    protected Map<String,String[]> referenceParameters;

    /**
     * Holds the reference button's current click listener so setDisplayValue can remove it before
     * adding one for a new id.
     */
    private Registration referenceClickRegistration;

    public ManyToOneField(ReferencedField referencedField, String defaultValue) {
        // The third argument lets a non-required field accept null as its property value.
        super(referencedField.getPropertyName(), referencedField.getValue(), !referencedField.isRequired());
        try {
            this.entityClass = referencedField.getForeignKeyClass();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        this.parentId = referencedField.getParentId();
        this.propertyName = referencedField.getPropertyName();

        this.adminEntityService = AdminEntityServiceHelper.getService(entityClass);
        this.displayProperty = referencedField.getDisplayProperty();
        this.idProperty = referencedField.getIdProperty();

        this.required = referencedField.isRequired();
        this.referenceParameters = referencedField.getReferenceParameters();

        this.defaultValue = defaultValue;
        this.defaultDisplayValue = referencedField.getDisplayValue();

        this.readOnly = referencedField.isReadOnly();
        entityMetadata = adminEntityService.getEntityMetadata();
        setRequiredIndicatorVisible(required);
        setReadOnly(readOnly);

        valueField = new TextField();
        valueField.setLabel(referencedField.getName());
        valueField.setReadOnly(true);
        initializeButtons();
        // Buttons must exist first, because setValue and the methods it calls show and hide them.
        setValue(defaultValue, defaultDisplayValue);

        // setChanged has just shown the reset button for any editable field, so it is hidden again
        // when the starting value is empty.
        if (StringUtils.isEmpty(getValue())) {
            hide(resetButton);
        }

        Div div = new Div();
        div.add(valueField, referenceButton, lookupButton, clearButton, resetButton);
        getElement().appendChild(div.getElement());
    }

    /**
     * Empty default hides clear, reference and reset; read-only hides lookup, clear and reset but
     * leaves reference, so the record can still be opened.
     */
    private void initializeButtons() {
        lookupButton = createButton(DuotoneIcon.GEN038, "Lookup", "btn-light-primary");
        clearButton = createButton(DuotoneIcon.GEN040, "Clear", "btn-light-danger");
        referenceButton = createButton(DuotoneIcon.ARR095, "View");
        resetButton = createButton(DuotoneIcon.ARR029, "Reset", "btn-light-primary");

        // The intersection cast makes each listener lambda Serializable along with the component.
        lookupButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) this::lookupButtonClicked);

        clearButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) this::clearButtonClicked);

        resetButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) e -> setValue(defaultValue, defaultDisplayValue));

        if (StringUtils.isEmpty(defaultValue)) {
            hide(clearButton);
            hide(referenceButton);
            hide(resetButton);
        }

        if (readOnly) {
            hide(lookupButton);
            hide(clearButton);
            hide(resetButton);
        }
    }

    private void clearButtonClicked(ClickEvent<Button> event) {
        // Clears both id and text; setValue then hides the clear button and, when the default was
        // non-empty, marks the field changed.
        setValue("","");
    }

    /**
     * Builds the lookup modal from a template. If any step throws, the dialog shows only an error
     * message instead of the grid, and it is opened in both cases.
     */
    private void lookupButtonClicked(ClickEvent<Button> event) {
        Dialog dialog = new Dialog();
        VerticalLayout layout = new VerticalLayout();
        dialog.add(layout);

        try {
            @SuppressWarnings("deprecation")
            EntityList entityList = getReferenceEntityList().withParentId("REFERENCED");

            TemplateResourceParser parser = new TemplateResourceParser("templates/listgrid/sub_collection_add.htm", true);
            parser.setText("title","Choose " + valueField.getLabel());
            Element closeButton = parser.getElementByTemplateId("button_close");
            closeButton.addEventListener("click",(DomEventListener & Serializable) closeEvent -> dialog.close());
            Div formDiv = parser.getComponentByTemplateId("sub_collection_add_form");
            Div buttonLayers = parser.getComponentByTemplateId("sub_collection_modal_footer");
            // The footer is hidden because a choice is made by clicking a row, not by a confirm
            // button.
            hide(buttonLayers);
            // Must run before the grid is created, since it may replace displayProperty, which the
            // grid uses.
            confirmDisplayPropertyName(entityList);
            // The entity list must be a CollectionField; otherwise the cast throws and the catch
            // block shows the error.
            ListGrid listGrid = ListGrid.createLookupListGrid(adminEntityService, (CollectionField) entityList, idProperty, displayProperty, renderedGrid -> {
                for (Element tr : CollectionUtils.emptyIfNull(renderedGrid.getRows())) {
                    tr.getStyle().set("cursor", "pointer");
                    tr.addEventListener("click",(DomEventListener & Serializable) rowClick -> {
                        // Each rendered row carries row-id and displayValue attributes; clicking
                        // one sets both on this field and closes the dialog.
                        String rowId = rowClick.getSource().getAttribute("row-id");
                        String displayValue = rowClick.getSource().getAttribute("displayValue");
                        setValue(rowId, displayValue);
                        dialog.close();
                    });
                }
            });
            formDiv.add(listGrid);
            layout.add((Component) parser.getComponent());
        } catch (Exception e) {
            Div errorDiv = div(layout, "p-10");
            errorDiv.setText(new ErrorDTO(e).getMessage());
        }
        dialog.open();
    }

    /**
     * The text is a message key shown only as the tooltip, since the button label is empty; the
     * extra classes pick the color variant, and none are added when the varargs are null or empty.
     */
    private Button createButton(DuotoneIcon icon, String text, String... buttonTypeClass) {
        Button button = button(DuotoneIcon.get(icon), "", "btn", "btn-sm", "btn-light", "h-50px", "ms-3","mt-12");
        button.getElement().setAttribute("title", MessageSourceHelper.getMessage(text));
        if (buttonTypeClass != null) {
            button.addClassNames(buttonTypeClass);
        }
        return button;
    }

    @Override
    public boolean validate() {
        // Only a required field can fail, and it fails on a null, empty or whitespace-only value.
        // setInvalid(false) is followed by setErrorMessage, which sets the message key and marks
        // the text box invalid, so the field ends invalid.
        if (required) {
            boolean validate = StringUtils.isNotBlank(getValue());
            if (!validate) {
                setInvalid(false);
                setErrorMessage("error.message.field.required");
            }
            return validate;
        }
        return true;
    }

    /**
     * Invalid state and error message live on the inner text box, not on this field.
     */
    public void setInvalid(boolean invalid) {
        valueField.setInvalid(invalid);
    }

    public void setErrorMessage(String errorMessage) {
        valueField.setErrorMessage(errorMessage);
        valueField.setInvalid(true);
    }

    /**
     * Clears the error state before restoring the constructor's default id and display text.
     */
    public void reset() {
        valueField.setErrorMessage("");
        valueField.setInvalid(false);
        setValue(defaultValue, defaultDisplayValue);
    }

    public void addReferenceParameters(String key, String... values) {
        // The map is created on first use; adding an existing key replaces its earlier values.
        if(referenceParameters == null) referenceParameters = new HashMap<>();
        referenceParameters.put(key, values);
    }

    @Override
    public void setLabel(String label) {
        // Sets the label on this field and on the visible text box.
        HasLabel.super.setLabel(label);
        valueField.setLabel(label);
        // With no label the text box is shorter, so every button's top margin changes from mt-12
        // to mt-7. A later non-empty label does not switch it back.
        if (StringUtils.isEmpty(label)) {
            clearButton.getClassNames().remove("mt-12");
            referenceButton.getClassNames().remove("mt-12");
            lookupButton.getClassNames().remove("mt-12");
            resetButton.getClassNames().remove("mt-12");
            clearButton.getClassNames().add("mt-7");
            referenceButton.getClassNames().add("mt-7");
            lookupButton.getClassNames().add("mt-7");
            resetButton.getClassNames().add("mt-7");
        }
    }

    /**
     * Sets the text box to the display text, with null or blank shown as empty. With a section
     * type and a non-blank id, the reference button links to its URL plus "/" plus the id (for
     * example url "/items" and id "42" give "/items/42"), opens in a new tab, and shows the record
     * in a dialog when clicked. Otherwise the button is hidden.
     */
    public void setDisplayValue(String id, String displayValue) {
        this.displayValue = displayValue;
        valueField.setValue(defaultIfBlank(displayValue, ""));
        final SectionType sectionType = adminEntityService == null ? null : adminEntityService.getSectionType();
        if ((sectionType != null) && StringUtils.isNotBlank(id)) {
            final String url = sectionType.getUrl() + "/" + id;
            referenceButton.getElement().setAttribute("href", url);
            referenceButton.getElement().setAttribute("target", AnchorTarget.BLANK.getValue());
            // only the listener for the current id stays attached
            if (referenceClickRegistration != null) {
                referenceClickRegistration.remove();
            }
            referenceClickRegistration = referenceButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) e -> {
                Dialog dialog = new Dialog();
                dialog.setWidth("720px");
                VerticalLayout layout = new VerticalLayout();
                // The detail view is set up as an embedded reference view (not admin, loaded at
                // once, single page, no section header); initialize runs after these setters so
                // they take effect.
                DetailView detailView = new DetailView(adminEntityService, adminEntityService.getMetadataEntityClass(), id);
                detailView.setAdminRole(false);
                detailView.setLazyLoad(false);
                detailView.setSinglePage(true);
                detailView.setReferenceView(true);
                detailView.setShowSectionHeader(false);
                detailView.initialize();
                layout.add(detailView);
                dialog.add(layout);
                dialog.open();
            });
        } else {
            hide(referenceButton);
        }
    }

    @Override
    public void setValue(String value) {
        // Null becomes "", so a value set through this method is never null.
        super.setValue(StringUtils.defaultString(value));
    }

    protected void setValue(String value, String displayValue) {
        // StringUtils.equals is null-safe but tells null from "", so a null default followed by a
        // clear counts as a change.
        final boolean changed = !StringUtils.equals(this.defaultValue, value);
        log.debug("Now, the value is " + value);
        setValue(value);
        setDisplayValue(value, displayValue);
        setChanged(changed);
        // For an editable field, an empty value hides clear. A non-empty one shows the reference
        // button when the service has a section type, and shows clear only if the field is not
        // required, so a required value cannot be emptied with the button.
        if (!readOnly) {
            if (StringUtils.isEmpty(value)) {
                hide(clearButton);
            } else {
                if (adminEntityService != null && adminEntityService.getSectionType() != null) {
                    show(referenceButton);
                }
                if (required) {
                    hide(clearButton);
                } else if (StringUtils.isNotEmpty(value)) {
                    show(clearButton);
                }
            }
        }
    }

    /**
     * The contains check keeps text-success from being added twice. The reset button is shown for
     * any editable field after each setValue, whether the value changed or not.
     */
    private void setChanged(boolean changed) {
        if (changed) {
            if (!this.valueField.getClassNames().contains("text-success")) {
                this.valueField.addClassNames("text-success");
            }
        } else {
            this.valueField.removeClassName("text-success");
        }
        if (!readOnly) {
            show(resetButton);
        }
    }

    /**
     * Builds the lookup list from referenceParameters. A REFERENCED_ENTITY key names an entity
     * class whose service supplies the list. The serviceEntityId key passes all its ids. Any other
     * key filters by its first value, or by "" when the array is empty or null.
     */
    private EntityList getReferenceEntityList() throws ClassNotFoundException {
        SearchForm searchForm = adminEntityService.initializeSearchForm();
        String referencedEntity = null;
        if (MapUtils.isNotEmpty(referenceParameters)) {
            // REFERENCED_ENTITY selects another entity service; every other key becomes a search filter
            for (String key : referenceParameters.keySet()) {
                if (!key.equals("REFERENCED_ENTITY")) {
                    if (StringUtils.equals(key, "serviceEntityId")) {
                        String[] ids = referenceParameters.get(key);
                        // A ServiceMappingSearchForm takes the id array directly; any other form
                        // gets the ids merged by StringUtil.merge into one string filter.
                        if (searchForm instanceof ServiceMappingSearchForm) {
                            ((ServiceMappingSearchForm) searchForm).setServiceEntityIds(ids);
                        } else {
                            searchForm.setSearchValues("serviceEntityId", StringUtil.merge(ids), PresentationFieldType.STRING);
                        }
                    } else {
                        // For example {"status": ["ACTIVE", "OLD"]} adds the filter status =
                        // ACTIVE.
                        final String value = ArrayUtils.isNotEmpty(referenceParameters.get(key)) ? referenceParameters.get(key)[0] : "";
                        searchForm.setSearchValues(key, value, PresentationFieldType.STRING);
                    }
                } else {
                    referencedEntity = ArrayUtils.isNotEmpty(referenceParameters.get(key)) ? referenceParameters.get(key)[0] : "";
                }
            }
        }

        EntityList entityList;
        // Class.forName throws for an unknown class name, which reaches the lookup dialog's catch.
        // This branch asks the other service for a reference list by property name and parent id
        // rather than using the search form.
        if (StringUtils.isNotEmpty(referencedEntity)) {
            Class entityClass = Class.forName(referencedEntity);
            final AdminEntityService referenceService = AdminEntityServiceHelper.getService(entityClass);
            entityList = referenceService.getReferenceEntityList(entityClass, propertyName, parentId);
        } else {
            entityList = adminEntityService.getEntityList(searchForm).withUseSectionHeader(false).withShowActionField(false);
        }
        // Whichever branch built the list, its data is collected through this field's own service.
        return adminEntityService.collectEntityListData(entityList);
    }
    /**
     * Keeps the configured displayProperty if it is one of the list's header fields; otherwise it
     * uses the first header's property, or null when there are no headers. This runs only once per
     * field.
     */
    private void confirmDisplayPropertyName(EntityList entityList) {
        if (!confirmedDisplayProperty) {
            String candidateDisplayProperty = null;
            for (HeaderField headerField : entityList.getHeaderFields()) {
                if (candidateDisplayProperty == null) {
                    candidateDisplayProperty = headerField.getPropertyName();
                }
                if (StringUtils.equals(headerField.getPropertyName(), this.displayProperty)) {
                    candidateDisplayProperty = this.displayProperty;
                    break;
                }
            }
            this.displayProperty = candidateDisplayProperty;
            confirmedDisplayProperty = true;
        }
    }
    /**
     * Replaces the whole map; the next lookup uses it, because getReferenceEntityList reads it
     * each time.
     */
    public void setReferenceParameters(final Map<String, String[]> referenceParameters) {
        this.referenceParameters = referenceParameters;
    }

    public Map<String, String[]> getReferenceParameters() {
        return referenceParameters;
    }
}
