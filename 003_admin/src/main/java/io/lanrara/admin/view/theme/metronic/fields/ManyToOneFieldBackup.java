/*
 * A Vaadin form field whose String value is the id of one referenced entity, with a separate
 * display text shown beside it. The field is built from an HTML template and offers choose,
 * remove, reset and reference (detail) buttons. The choose button opens a dialog with a lookup
 * grid built by getReferenceEntityList; clicking a row feeds setValue(id, displayValue). That
 * two-argument setValue is the hub: it stores the value, refreshes the display text and reference
 * link, shows or hides the "Changed" badge and reset button, and sets remove-button visibility.
 * defaultValue and defaultDisplayValue are the baseline for change detection and the target of
 * reset.
 */
package io.lanrara.admin.view.theme.metronic.fields;

import com.vaadin.flow.component.AbstractSinglePropertyField;
import com.vaadin.flow.component.HasEnabled;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.AnchorTarget;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.DomListenerRegistration;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.PresentationFieldType;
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

/**
 * <p>ManyToOneFieldBackup class.</p>
 *
 */
@Tag("div")
public class ManyToOneFieldBackup extends AbstractSinglePropertyField<ManyToOneFieldBackup, String> implements HasEnabled, ValidateField {
    private static final Logger log = LoggerFactory.getLogger(ManyToOneFieldBackup.class);
    private static final String MANY_TO_ONE_TEMPLATE = "templates/fields/many_to_one.htm";
    /**
     * Fixed at construction; these decide which buttons are wired and whether validate checks
     * anything.
     */
    private final boolean required;
    private final boolean readOnly;

    private String name;
    private final String parentId;

    private Element resetButton;
    private Element chooseButton;
    private Element removeButton;
    private Element displayValueTag;
    private Element referenceButton;
    /**
     * Kept so each setDisplayValue call can remove the previous click listener before adding a new
     * one; otherwise a click would open one dialog per earlier value.
     */
    private DomListenerRegistration referenceClickRegistration;
    protected Div errorMessageDiv;
    protected Span changeTag;

    protected AdminEntityService adminEntityService;
    protected EntityMetadata entityMetadata;
    protected Class<?> entityClass;
    protected String displayProperty;
    protected String idProperty;
    /**
     * Becomes true after the first confirmDisplayPropertyName call, so displayProperty is settled
     * only once per field instance.
     */
    protected boolean confirmedDisplayProperty = false;
    protected String propertyName;

    protected String displayValue;
    /**
     * Baseline for the changed check in setValue(value, displayValue), and the value that reset
     * and the reset button restore.
     */
    protected String defaultValue;
    protected String defaultDisplayValue;
    /**
     * Each key becomes a search filter when the lookup list is built; the keys REFERENCED_ENTITY
     * and serviceEntityId are handled specially in getReferenceEntityList.
     */
    protected Map<String, String[]> referenceParameters;

    /**
     * All element and component lookups by template id go through this parser, and its root
     * component is attached at the end of the constructor.
     */
    protected TemplateResourceParser resolver = new TemplateResourceParser(MANY_TO_ONE_TEMPLATE, true);

	/** {@inheritDoc} */
	@Override public boolean validate() {
		// Only required fields are checked; a null, empty or whitespace-only value marks the field
		// invalid and adds the localized required message.
		if(required) {
			boolean validate = StringUtils.isNotBlank(getValue());
			if(!validate) {
				setInvalid(true);
				setErrorMessage("error.message.field.required");
				return false;
			}
			return validate;
		}
		return true;
	}

    /**
     * <p>Constructor for ManyToOneFieldBackup.</p>
     *
     * @param referencedField a {@link io.lanrara.common.presentation.component.field.ReferencedField} object
     * @param defaultValue    a {@link java.lang.String} object
     */
    public ManyToOneFieldBackup(
            final ReferencedField referencedField,
            final String defaultValue
    ) {
        // The property name comes from the referenced field, and null values are accepted only
        // when the field is not required.
        super(referencedField.getPropertyName(), referencedField.getValue(), !referencedField.isRequired());

        // On ClassNotFoundException only the stack trace is printed, and construction goes on with
        // entityClass left null.
        try {
            this.entityClass = referencedField.getForeignKeyClass();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        this.parentId = referencedField.getParentId();
        this.propertyName = referencedField.getPropertyName();
        this.adminEntityService = AdminEntityServiceHelper.getService(this.entityClass);
        this.displayProperty = referencedField.getDisplayProperty();
        this.idProperty = referencedField.getIdProperty();
        this.required = referencedField.isRequired();
        this.referenceParameters = referencedField.getReferenceParameters();
        this.defaultValue = defaultValue;
        this.defaultDisplayValue = referencedField.getDisplayValue();
        this.readOnly = referencedField.isReadOnly();
        // Fetched before setValue at the end of the constructor, because setDisplayValue shows,
        // hides and links this button.
        this.referenceButton = this.resolver.getElementByTemplateId("reference_button");
        this.entityMetadata = this.adminEntityService.getEntityMetadata();

        setRequiredIndicatorVisible(this.required);
        setReadOnly(readOnly);
        setLabel(referencedField.getName());
        // errorMessageDiv, displayValueTag and changeTag must exist before setValue runs, since
        // setDisplayValue and setChanged write into them.
        this.errorMessageDiv = (Div) this.resolver.getComponentByTemplateId("error_message");
        this.displayValueTag = this.resolver.getElementByTemplateId("display_value");
        this.changeTag = (Span) this.resolver.getComponentByTemplateId("change_tag");

        if(required) {
            Element requiredIndicator = this.resolver.getElementByTemplateId("required-indicator");
            ComponentHelper.show(requiredIndicator);
        }

        // The three buttons must be created before the initial setValue, which toggles the remove
        // and reset buttons.
        createChooseButton();
        createRemoveButton();
        createResetButton();

        // The initial value is the defaultValue argument, so changed evaluates to false and the
        // reset button and badge start hidden.
        setValue(defaultValue, defaultDisplayValue);

        // Repeated after setValue because setValue shows the remove button for a non-empty value
        // on a non-required field, even when it was hidden during creation.
        if(readOnly) {
            ComponentHelper.hide(this.chooseButton, this.removeButton, this.resetButton);
        }

        // The parsed template root becomes the child of this field's own div element.
        getElement().appendChild(((Div) this.resolver.getComponent()).getElement());
    }

    /**
     * A read-only field only hides the button and adds no listener; otherwise each click builds a
     * fresh dialog and reloads the lookup list.
     */
    private void createChooseButton() {
        this.chooseButton = this.resolver.getElementByTemplateId("choose_button");

        if(this.readOnly) {
            ComponentHelper.hide(this.chooseButton);
            return;
        }

        this.chooseButton.addEventListener("click", (DomEventListener & Serializable) event -> {
            Dialog dialog = new Dialog();

            VerticalLayout layout = new VerticalLayout();

            dialog.add(layout);

            try {
                EntityList entityList = getReferenceEntityList()
                        .withParentId("REFERENCED");

                // The dialog uses its own template; its footer is hidden because selection happens
                // by clicking a grid row, not by a button.
                TemplateResourceParser parser = new TemplateResourceParser("templates/listgrid/sub_collection_add.htm", true);
                parser.setText("title", "Choose " + this.name);

                Element closeButton = parser.getElementByTemplateId("button_close");
                closeButton.addEventListener("click", (DomEventListener & Serializable) e -> {
                    dialog.close();
                });

                Div formDiv = (Div) parser.getComponentByTemplateId("sub_collection_add_form");
                Div buttonLayers = (Div) parser.getComponentByTemplateId("sub_collection_modal_footer");
                ComponentHelper.hide(buttonLayers);
                // Runs before the grid is created so the grid receives the settled display
                // property.
                confirmDisplayPropertyName(entityList);

                // The entity list is cast to CollectionField; if it is not one, the
                // ClassCastException is caught below like any other failure.
                ListGrid listGrid = ListGrid.createLookupListGrid(this.adminEntityService, (CollectionField) entityList, this.idProperty, this.displayProperty,
                        listGrid1 -> {
                            // Run by the grid with its rows; each row becomes clickable and passes
                            // its row-id and displayValue attributes to setValue before closing
                            // the dialog.
                            for(Element tr : CollectionUtils.emptyIfNull(listGrid1.getRows())) {
                                tr.getStyle().set("cursor", "pointer");
                                tr.addEventListener("click", (DomEventListener & Serializable) e -> {
                                    String rowId = e.getSource().getAttribute("row-id");
                                    String displayValue = e.getSource().getAttribute("displayValue");
                                    setValue(rowId, displayValue);
                                    dialog.close();
                                });
                            }
                        }
                );

                formDiv.add(listGrid);
                layout.add((Div) parser.getComponent());

            } catch (Exception e) {
                // Any failure while building the list or grid shows the error message in the
                // dialog instead, and the dialog still opens.
                Div errorDiv = ComponentHelper.div(layout, "p-10");
                errorDiv.setText(new ErrorDTO(e).getMessage());
            }

            dialog.open();
        });
    }

    /**
     * Clicking clears both value and display to "", which counts as changed whenever defaultValue
     * is non-empty. A required field never shows this button, since it would leave a blank value.
     */
    private void createRemoveButton() {
        this.removeButton = this.resolver.getElementByTemplateId("remove_button");
        if(this.readOnly) {
            ComponentHelper.hide(this.removeButton);
            return;
        }
        this.removeButton.addEventListener("click", (DomEventListener & Serializable) e -> {
            setValue("", "");
        });

        if(required) {
            ComponentHelper.hide(this.removeButton);
        } else if(StringUtils.isNotBlank(this.defaultValue)) {
            ComponentHelper.show(this.removeButton);
        }
    }

    /**
     * Restores the defaults; setValue then finds the value equal to defaultValue, so the reset
     * button and badge hide again.
     */
    private void createResetButton() {
        this.resetButton = this.resolver.getElementByTemplateId("reset_button");
        if(this.readOnly) {
            ComponentHelper.hide(this.resetButton);
            return;
        }

        this.resetButton.addEventListener("click", (DomEventListener & Serializable) e -> {
            setValue(this.defaultValue, this.defaultDisplayValue);
        });
    }

    /**
     * <p>setValue.</p>
     *
     * @param value        a {@link java.lang.String} object
     * @param displayValue a {@link java.lang.String} object
     */
    protected void setValue(final String value, final String displayValue) {
        // Compared with the raw argument before null becomes "": with defaultValue "5", choosing
        // "7" gives true (badge and reset shown) and choosing "5" again gives false. A null
        // default against "" also counts as changed.
        boolean changed = !StringUtils.equals(this.defaultValue, value);
        log.debug("Now, the value is " + value);
        setValue(value);
        setDisplayValue(value, displayValue);
        setChanged(changed);

        // Remove is hidden for an empty value or a required field and shown otherwise; the last
        // condition always holds when it is reached.
        if(StringUtils.isEmpty(value)) {
            ComponentHelper.hide(this.removeButton);
        } else if(required) {
            ComponentHelper.hide(this.removeButton);
        } else if(StringUtils.isNotEmpty(value)) {
            ComponentHelper.show(this.removeButton);
        }
    }

    /**
     * <p>getReferenceEntityList.</p>
     *
     * @return a {@link io.lanrara.common.presentation.component.EntityList} object
     * @throws java.lang.ClassNotFoundException if any.
     */
    private EntityList getReferenceEntityList() throws ClassNotFoundException {
        // Builds the search form from referenceParameters. serviceEntityId passes its whole array,
        // and any other key uses only its first value, or "" when the array is empty. For example,
        // {"status": ["A", "B"]} searches status = "A".
        SearchForm searchForm = adminEntityService.initializeSearchForm();
        String referencedEntity = null;
        if(MapUtils.isNotEmpty(this.referenceParameters)) {
            for(String key : this.referenceParameters.keySet()) {
                if(!key.equals("REFERENCED_ENTITY")) {
                    if(StringUtils.equals(key, "serviceEntityId")) {
                        String[] ids = this.referenceParameters.get(key);
                        searchForm.setServiceEntityIds(ids);
                    } else {
                        String value = ArrayUtils.isNotEmpty(this.referenceParameters.get(key)) ? this.referenceParameters.get(key)[0] : "";
                        searchForm.setSearchValues(key, value, PresentationFieldType.STRING);
                    }
                } else {
                    // Holds a class name; when several keys are read, the last REFERENCED_ENTITY
                    // entry seen wins.
                    referencedEntity = ArrayUtils.isNotEmpty(this.referenceParameters.get(key)) ? this.referenceParameters.get(key)[0] : "";
                }
            }
        }

        EntityList entityList ;

        // With a referenced entity class, the list comes from that class's service, keyed by
        // propertyName and parentId, and the search form built above is not used. Otherwise this
        // field's own service searches with the form, without section header or action column.
        if(StringUtils.isNotEmpty(referencedEntity)) {
            // A bad class name throws ClassNotFoundException to the caller, where the
            // choose-button click shows it in the dialog.
            Class entityClass = Class.forName(referencedEntity);
            AdminEntityService referenceService = AdminEntityServiceHelper.getService(entityClass);
            entityList = referenceService.getReferenceEntityList(entityClass, this.propertyName, this.parentId);
        } else {
            entityList = adminEntityService.getEntityList(searchForm)
                    .withUseSectionHeader(false)
                    .withShowActionField(false)
                    ;
        }

        // Data is always collected through this field's own service, even when the list came from
        // the referenced class's service.
        entityList = adminEntityService.collectEntityListData(entityList);
        return entityList;
    }

    /**
     * Settles the display property once: uses the configured one if it is among the header fields,
     * otherwise falls back to the first header field.
     *
     * @param entityList the list whose header fields are checked
     */
    private void confirmDisplayPropertyName(EntityList entityList) {
        // With headers [name, code], a displayProperty of "code" is kept, while "title" falls back
        // to "name". With no header fields, displayProperty becomes null.
        if(!this.confirmedDisplayProperty) {
            String candidateDisplayProperty = null;
            for(HeaderField headerField : entityList.getHeaderFields()) {
                if(candidateDisplayProperty == null)
                    candidateDisplayProperty = headerField.getPropertyName();
                if(StringUtils.equals(headerField.getPropertyName(), this.displayProperty)) {
                    candidateDisplayProperty = this.displayProperty;
                    break;
                }
            }
            this.displayProperty = candidateDisplayProperty;
            this.confirmedDisplayProperty = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public void setValue(final String value) {
    	// Null is stored as "", so values set through this method are never null.
    	super.setValue(StringUtils.defaultString(value));
    }

    /* Display   */

    /**
     * <p>getChangedTag.</p>
     *
     * @return a {@link com.vaadin.flow.component.html.Span} object
     */
    private Span getChangedTag() {
        // A new badge is built on every call; setChanged clears the old one first.
        Span span = ComponentHelper.span("badge badge-light-info");
        span.setText("Changed");
        return span;
    }

    /**
     * <p>setDisplayValue.</p>
     *
     * @param id           a {@link java.lang.String} object
     * @param displayValue a {@link java.lang.String} object
     */
    public void setDisplayValue(final String id, final String displayValue) {
        this.displayValue = displayValue;
        // A blank display text shows "No value"; the id alone decides whether the reference button
        // appears.
        this.displayValueTag.setText(StringUtils.defaultIfBlank(displayValue, "No value"));
        SectionType sectionType = this.adminEntityService == null ? null : this.adminEntityService.getSectionType();

        if(sectionType != null && StringUtils.isNotBlank(id)) {
            // For example, a section URL "/admin/users" and id "42" give "/admin/users/42", opened
            // in a new tab.
            String url = sectionType.getUrl() + "/" + id;

            this.referenceButton.setAttribute("href", url);
            this.referenceButton.setAttribute("target", AnchorTarget.BLANK.getValue());
            ComponentHelper.show(this.referenceButton);
            // Drops the listener for the previous id so that only the current id's detail dialog
            // opens.
            if(this.referenceClickRegistration != null) {
                this.referenceClickRegistration.remove();
            }
            this.referenceClickRegistration = this.referenceButton.addEventListener("click", (DomEventListener & Serializable) event -> {
                Dialog dialog = new Dialog();
                dialog.setWidth("720px");
                VerticalLayout layout = new VerticalLayout();

                // The id is captured when setDisplayValue runs, so the dialog shows the entity
                // that was current at that time.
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
            ComponentHelper.hide(this.referenceButton);
        }
    }

    private void setChanged(boolean changed) {
        // Cleared on every call so that at most one badge is ever present.
        this.changeTag.getElement().removeAllChildren();
        if (changed) {
            ComponentHelper.show(this.resetButton);
            this.changeTag.add(getChangedTag());
        } else {
            ComponentHelper.hide(this.resetButton);
        }
    }

    /**
     * <p>Setter for the invalid state.</p>
     *
     * @param invalid a boolean
     */
    public void setInvalid(final boolean invalid) {
        // The attribute is set on the host element; existing messages are cleared only when the
        // field becomes valid.
        getElement().setAttribute("invalid", invalid);
        if (!invalid) {
            this.errorMessageDiv.getElement().removeAllChildren();
        }
    }

    /**
     * <p>Setter for the field <code>errorMessage</code>.</p>
     *
     * @param errorMessage a {@link java.lang.String} object
     */
    public void setErrorMessage(final String errorMessage) {
    	// The text is treated as a message key and resolved through MessageSourceHelper. Each call
    	// appends another span rather than replacing one.
    	Span span = new Span();
    	span.addClassNames("color-light-danger");
        span.setText(MessageSourceHelper.getMessage(errorMessage));
        this.errorMessageDiv.add(span);
    }

    /**
     * <p>reset.</p>
     */
    public void reset() {
        // Error messages are cleared before the defaults are restored, which also hides the reset
        // button and badge.
        this.errorMessageDiv.getElement().removeAllChildren();
        setValue(this.defaultValue, this.defaultDisplayValue);
    }

    /**
     * <p>addReferenceParameters.</p>
     *
     * @param key    a {@link java.lang.String} object
     * @param values a {@link java.lang.String} object
     */
    public void addReferenceParameters(String key, String... values) {
        // The map is created lazily, and put replaces any earlier values for the key. The change
        // applies on the next choose click, because getReferenceEntityList reads the map every
        // time.
        if(this.referenceParameters == null)
            this.referenceParameters = new HashMap<>();
        this.referenceParameters.put(key, values);
    }

    /**
     * <p>Setter for the label.</p>
     *
     * @param label a {@link java.lang.String} object
     */
    public void setLabel(final String label) {
        // The name is stored for the choose dialog's title. An empty label hides the label wrapper
        // and removes the padding classes from the value wrapper.
        this.name = label;
        if(StringUtils.isNotEmpty(label)) {
            this.resolver.show("many-to-one-label-wrapper");
            this.resolver.addClass("field_value_wrapper", "p-3", "mb-2");
            this.resolver.setTextToTemplate("many-to-one-label", this.name);
        } else {
            this.resolver.removeClass("field_value_wrapper", "p-3", "mb-2");
            this.resolver.hide("many-to-one-label-wrapper");
        }
    }

    /**
     * <p>Setter for the field <code>referenceParameters</code>.</p>
     *
     * @param referenceParameters a {@link java.util.Map} object
     */
    public void setReferenceParameters(final Map<String, String[]> referenceParameters) {
        // The map is stored as given and used by the next lookup.
        this.referenceParameters = referenceParameters;
    }

    /**
     * <p>Getter for the field <code>referenceParameters</code>.</p>
     *
     * @return a {@link java.util.Map} object
     */
    public Map<String, String[]> getReferenceParameters() {
        return this.referenceParameters;
    }
}
