/*
 * Renders and drives an entity create or edit form from an EntityCreateForm, either as a
 * multi-step wizard or as a single page. After construction, initialize must be called once: it
 * picks an HTML template, moves its elements into this component, captures the buttons, field
 * container and step strip, then calls showStepForm. Each step change clears the registered
 * listeners and DOM children, then rebuilds the step indicators, field components and button
 * visibility from currentOrder. A non-null recordId switches to edit mode, where every field shows
 * on one page. A non-null subCollectionForm saves into a parent's collection and refreshes the
 * parent afterwards.
 */
package io.lanrara.admin.view.theme.metronic.grid;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.DomListenerRegistration;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityCreateStep;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.button.FormAction;
import io.lanrara.common.presentation.component.field.DerivedField;
import io.lanrara.common.presentation.component.field.DerivedView;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Tag("div")
public class CreateForm extends FieldForm<EntityCreateForm> {

	private static final Logger log = LoggerFactory.getLogger(CreateForm.class);

	private static final String SINGLE_TEMPLATE_SOURCE = "templates/form/create_entity_form_single.htm";
	private static final String STEP_TEMPLATE_SOURCE = "templates/form/create_entity_form_step.htm";
	private static final String STEP_ITEM_TEMPLATE_SOURCE = "templates/form/create_entity_form_step_item.htm";

	private static final String CREATE_FORM_BODY = "create-form-body";
	private static final String FIELDS_DIV = "form-fields";
	private static final String TITLE_ELEMENT = "form-title";
	private static final String BUTTON_SUBMIT = "button-submit";
	private static final String BUTTON_CANCEL = "button-cancel";
	private static final String BUTTON_PREVIOUS = "button-previous";
	private static final String BUTTON_CONTINUE = "button-continue";

	/**
	 * One-based index of the step being shown; the Previous and Continue handlers move it down or
	 * up by one before re-rendering.
	 */
	private int currentOrder = 1;
	private int stepCount;
	/**
	 * Taken once in setEntityForm for the order current at that moment; it is not refreshed when
	 * currentOrder changes.
	 */
	private EntityCreateStep step;
	private Element fieldsDiv;
	private Map<String, String[]> attributes = new HashMap<>();
	private SubCollectionForm subCollectionForm;
	protected Element createButton;
	private Element saveButton;
	private Element previousButton;
	private Element continueButton;
	private Element cancelButton;
	private Div stepLayer;
	/**
	 * A non-null value means edit mode (see isEditMode), which forces the single-page template and
	 * fills the ID field.
	 */
	private String recordId;
	protected String[] excludeFields;
	/**
	 * Keyed by property name; a matching entry overrides the field's value in showFields before
	 * its component is built.
	 */
	protected Map<String, String> defaultValues = new HashMap<>();
	protected String linkParameters;
	/**
	 * Set to the route current at construction; processAfterSubmit appends the new record id to
	 * it.
	 */
	protected String redirectUrlOnSubmit;
	protected FormAction postSubmitAction;
	protected boolean editable = true;

	/**
	 * Steps are looked up by one-based order, so this returns the first step until the user moves
	 * on.
	 */
	protected EntityCreateStep getCurrentStep() {
		return entityForm.getStep(currentOrder);
	}

	/**
	 * Passes a null AdminEntityService, so submit and the Continue validation must go through
	 * subCollectionForm or the entity form itself.
	 */
	public static CreateForm createSubCollectionAddForm(EntityCreateForm entityForm, Class<?> targetEntityClass,
			SubCollectionForm subCollectionForm, String recordId) {
		CreateForm createForm = new CreateForm(null, entityForm, targetEntityClass);
		createForm.setSubCollectionForm(subCollectionForm);
		createForm.setRecordId(recordId);
		return createForm;
	}

	public static CreateForm createEntityCreateForm(AdminEntityService adminEntityService, EntityCreateForm entityForm,
			Class<?> targetEntityClass) {
		return new CreateForm(adminEntityService, entityForm, targetEntityClass);
	}

	/**
	 * entityForm must be non-null here because isEditable is read before setEntityForm's null
	 * check runs.
	 */
	private CreateForm(AdminEntityService adminEntityService, EntityCreateForm entityForm, Class<?> targetEntityClass) {
		super(adminEntityService, targetEntityClass);
		this.redirectUrlOnSubmit = CurrentRequestHelper.getCurrentRoute();
		this.editable = entityForm.isEditable();
		setEntityForm(entityForm);
	}

	public void setEntityForm(EntityCreateForm entityForm) {
		this.entityForm = entityForm;
		if (entityForm != null) {
			this.stepCount = entityForm.getStepCount();
			this.step = getCurrentStep();
		}
	}

	/**
	 * Must be called after the with/set configuration methods, because it reads subCollectionForm,
	 * recordId and stepCount to choose the layout. Example: with stepCount 3 and no recordId, the
	 * step template is used; with recordId set, the single template is used even for 3 steps.
	 */
	public CreateForm initialize() {
		createButton();
		if (subCollectionForm == null) {
			// Multi-step wizards take the full width, while single-step forms get responsive
			// maximum widths; sub-collection forms skip this sizing and the dialog attributes.
			if (entityForm.getStepCount() > 1) {
				this.addClassNames("w-100");
			} else {
				this.addClassNames("w-100", "w-xl-900px", "w-lg-700px", "w-md-650px", "w-sm-450px");
			}
			this.getElement().setAttribute("tabindex", "-1");
			this.getElement().setAttribute("aria-hidden", "true");
		}
		// This id is the data-bs-target of the create button built in createButton, so changing it
		// breaks the link between them.
		this.setId("entity_create_form");
		String templateSource;
		if (this.stepCount == 1 || recordId != null) {
			templateSource = SINGLE_TEMPLATE_SOURCE;
		} else {
			templateSource = STEP_TEMPLATE_SOURCE;
		}
		TemplateResourceParser parser = new TemplateResourceParser(templateSource, true);
		this.getElement().setAttribute("template-id", "entity_create_form");
		if (subCollectionForm != null) {
			// Embedded in a sub-collection, only the form body is taken and its padding is
			// removed, leaving out the template's outer wrapper.
			final Div createFormBody = (Div) parser.getComponentByTemplateId(CREATE_FORM_BODY);
			createFormBody.removeClassNames("py-10", "px-lg-17");
			this.getElement().appendChild(createFormBody.getElement());
		} else {
			// The children are copied into an array first because appending moves each element out
			// of the parsed tree while it is being iterated.
			for (Object child : parser.getContents().get(0).getChildren().toArray()) {
				this.getElement().appendChild((Element) child);
			}
		}

		final Div alertPrimary = (Div) parser.getComponentByTemplateId("alert-primary");
		final Div alertSuccess = (Div) parser.getComponentByTemplateId("alert-success");
		final Div alertWarning = (Div) parser.getComponentByTemplateId("alert-warning");
		// Registers the template's alert boxes under fixed keys in the inherited alerts map.
		alerts.put("alert-primary", alertPrimary);
		alerts.put("alert-success", alertSuccess);
		alerts.put("alert-warning", alertWarning);

		final Element titleBar = parser.getElementByTemplateId(TITLE_ELEMENT);
		titleBar.setText(MessageSourceHelper.getMessage(this.entityForm.getTitle()));
		// The step template's elements are captured the same way as the buttons; which ones each
		// template contains is not checked here, so later code guards the buttons with null
		// checks.
		setStepLayer((Div) parser.getComponentByTemplateId("form-step"));
		setSaveButton(parser.getElementByTemplateId(BUTTON_SUBMIT));
		setCancelButton(parser.getElementByTemplateId(BUTTON_CANCEL));
		setPreviousButton(parser.getElementByTemplateId(BUTTON_PREVIOUS));
		setContinueButton(parser.getElementByTemplateId(BUTTON_CONTINUE));
		setFieldsDiv(parser.getElementByTemplateId(FIELDS_DIV));
		// A form with no steps renders only an error message and hides every button.
		if (entityForm.getStepCount() < 1) {
			showErrorForm();
		} else {
			showStepForm();
		}
		return this;
	}

	protected void showErrorForm() {
		hideAllButtons();
		final Div div = ComponentHelper.div();
		div.setText(MessageSourceHelper.getMessage("CreateForm_ErrorMessage"));
		div.addClassNames("d-flex align-items-center justify-content-center");

		fieldsDiv.appendChild(div.getElement());
	}

	@Override
	protected EntityOperationResult submit() {
		EntityOperationResult result;
		// Sub-collection saves use the parent's service, parent id and collection property name,
		// since this form's own service is null in that case.
		if (subCollectionForm != null) {
			result = subCollectionForm.getAdminEntityService().saveSubCollectionByEntityForm(
					subCollectionForm.getCollectionField().getParentId(),
					subCollectionForm.getCollectionField().getAppropriatePropertyName(), this.entityForm);
		} else {
			result = getAdminEntityService().createEntityProcess(this.entityForm);
		}
		return result;
	}

	@Override
	protected void showSubmitError(final ValidationError error) {
		super.showSubmitError(error);
	}

	/**
	 * Order matters: listeners are removed before new ones are added so repeated renders do not
	 * stack click handlers, and the containers are emptied before fields are appended again.
	 */
	protected void showStepForm() {
		clearDomListeners();
		resetStepItems();
		showSteps();
		showFields();
		showButtons();
		showHideDerivedFields();
	}

	protected void showButtons() {
		// Set 'Previous' button
		if (previousButton != null) {
			// Moving back performs no validation; it only decrements the order and re-renders.
			final DomListenerRegistration previousEvent = previousButton.addEventListener("click", (DomEventListener & Serializable) event -> {
				this.currentOrder = this.currentOrder - 1;
				showStepForm();
			});
			domListeners.add(previousEvent);
		}
		// Submit button; clicks are ignored while a submit runs and after a successful one
		if (saveButton != null && entityForm.isEditable()) {
			// A one-element array gives the lambda a mutable flag while the captured variable
			// stays effectively final. Each render creates a new flag, so re-rendering re-enables
			// the button.
			final boolean[] clicked = { false };
			final DomListenerRegistration saveEvent = saveButton.addEventListener("click", (DomEventListener & Serializable) event -> {
				if (clicked[0]) {
					return;
				}
				clicked[0] = true;
				final boolean result = submitForm();
				// A failed submit sets the flag back to false so the user can retry; a successful
				// one keeps it true.
				clicked[0] = result;
			});
			domListeners.add(saveEvent);
		}
		// Set 'Continue' button
		if (continueButton != null) {
			final DomListenerRegistration continueEvent = continueButton.addEventListener("click", (DomEventListener & Serializable) event -> {

				resetValidation();
				// Only the fields rendered on the current step are validated here; step-level
				// rules run only when these pass.
				ValidationError error = this.entityForm
						.validationFields(this.currentFields.keySet().toArray(new String[] {}));
				if (!error.isError()) {
					if (adminEntityService != null) {
						error = adminEntityService.validateStepForm(this.entityForm,
								this.currentOrder);
					} else {
						error = this.entityForm.validateCreateForm(this.currentOrder);
					}
				}
				if (error.isError()) {
					showSubmitError(error);
					Map<String, List<String>> fieldErrors = error.getErrorMessages();
					for (final String key : fieldErrors.keySet()) {
						// Each field shows only its first error message.
						final Component field = this.currentFields.get(key);
						FormHelper.setInvalid(field, MessageSourceHelper.getMessage(fieldErrors.get(key).get(0)));
					}
				} else {
					// On success the order goes up by one and the next step is rendered, for
					// example from step 1 to step 2 of 3.
					this.currentOrder = this.currentOrder + 1;
					showStepForm();
				}

			});
			domListeners.add(continueEvent);
		}
		showHidePreviousButton();
		showHideNextButton();
	}

	private boolean isEditMode() {
		return recordId != null;
	}

	/**
	 * In edit mode, every field of the create form is shown in the order of the entity's metadata
	 * tabs and field groups. If none of them match, the create form's own key order is used. In
	 * create mode, only the current step's fields are shown.
	 */
	protected void showFields() {
		List<String> fieldNames;
		if (isEditMode()) {
			List<String> fields = new ArrayList<>(entityForm.getFields().keySet());
			fieldNames = new ArrayList<>();
			if (targetEntityClass != null) {
				final EntityMetadata metadata = EntityMetadataAnalyzer.analyze(targetEntityClass);
				if (metadata != null) {
					final EntityForm form = metadata.getEntityForm();
					form.getTabs().stream().flatMap(tab -> tab.getFieldGroups().stream())
							.flatMap(fieldGroup -> fieldGroup.getFields().stream()).map(Field::getPropertyName)
							.filter(propertyName -> fields.contains(propertyName)).forEachOrdered(fieldNames::add);
				}
			}
			if (CollectionUtils.isEmpty(fieldNames)) {
				fieldNames = fields;
			}
		} else {
			fieldNames = entityForm.getStep(this.currentOrder).getFieldNames();
		}
		final List<String> excludePropertyNames = ArrayUtils.isNotEmpty(excludeFields) ? Arrays.asList(excludeFields)
				: new ArrayList<>();
		this.currentFields = new HashMap<>();
		for (final String fieldName : fieldNames) {
			final Field<?, ?> field = entityForm.getFields().get(fieldName);
			if (field == null) {
				continue;
			}
			// Excluded fields are marked hidden but still rendered; because of the else-if, they
			// are not marked read-only.
			if (excludePropertyNames.contains(field.getPropertyName())) {
				field.setHidden(true);
			} else if (!entityForm.isEditable()) {
				field.setReadOnly(true);
			}
			if (defaultValues.containsKey(field.getPropertyName())) {
				field.setValue(defaultValues.get(field.getPropertyName()));
			}
			// ID fields are skipped in create mode. In edit mode they carry recordId and are
			// placed only in currentFields, not in fieldsDiv.
			if (field.getType().equals(PresentationFieldType.ID)) {
				if (isEditMode()) {
					field.setValue(recordId);
					final Component idField = FormHelper.createFormField(field);
					this.currentFields.put(fieldName, idField);
				}
			} else {
				final Object defaultValue;
				if (field instanceof ImageField) {
					// Image fields pass the asset's URI as their default, or null when there is no
					// asset.
					final AttachAsset attachAsset = ((ImageField) field).getInputOrDefaultObjectValue();
					defaultValue = attachAsset != null ? attachAsset.getUri() : null;
				} else {
					defaultValue = field.getInputOrDefaultObjectValue();
				}
				// Each form-level reference parameter is added to referenced fields as a
				// one-element array; its value is cast to String.
				if (field instanceof ReferencedField && MapUtils.isNotEmpty(this.entityForm.getReferenceParameters())) {
					for (final String key : this.entityForm.getReferenceParameters().keySet()) {
						((ReferencedField) field).addReferenceParameter(key,
								new String[] { (String) this.entityForm.getReferenceParameters().get(key) });
					}
				}
				Component fieldComponent = FormHelper.createFormField(field, defaultValue);
				if (adminEntityService != null) {
					// The service may replace the built component, and the replacement is the one
					// stored and laid out.
					fieldComponent = adminEntityService.overrideFieldPresentation(entityForm, field, fieldComponent);
				}
				this.currentFields.put(fieldName, fieldComponent);
				if (field instanceof DerivedField) {
					final Map<String, List<DerivedView>> derivedFields = ((DerivedField) field).getDerivedViews();
					derivedViews.put(fieldName, derivedFields);
				}
				// This local shadows the fieldsDiv field. Each field gets an outer div, which is
				// recorded in fieldLayers and appended to the shared container through
				// this.fieldsDiv.
				final Div fieldsDiv = ComponentHelper.div("w-100");
				final Div fieldDiv = ComponentHelper.div(fieldsDiv, "fv-row mb-10");
				fieldDiv.add(fieldComponent);

				fieldLayers.put(fieldName, fieldsDiv);
				this.fieldsDiv.appendChild(fieldsDiv.getElement());
			}
		}
	}

	/**
	 * Each step title map supplies the title from its first key and the subtitle from its first
	 * value. Example: with currentOrder 2, the first item gets step_number and the second gets the
	 * current classes.
	 */
	protected void showSteps() {
		if (this.stepLayer != null) {
			int step = 0;
			for (final Map<String, String> stepTitle : this.entityForm.getStepTitles()) {
				final String title = stepTitle.keySet().toArray(new String[] {})[0];
				final String subTitle = stepTitle.values().toArray(new String[] {})[0];
				final TemplateResourceParser stepParser = new TemplateResourceParser(STEP_ITEM_TEMPLATE_SOURCE, true);
				stepParser.setText("step", String.valueOf(step + 1));
				stepParser.setText("title", MessageSourceHelper.getMessage(title));
				stepParser.setText("sub-title", MessageSourceHelper.getMessage(subTitle));
				step = step + 1;
				if (step == this.currentOrder) {
					stepParser.addClass("step-wrapper", "current");
					stepParser.addClass("step", "current_step_number");
				} else {
					stepParser.addClass("step", "step_number");
				}
				this.stepLayer.add((Div) stepParser.getComponent());
			}
		}
	}

	protected void resetStepItems() {
		if (this.stepLayer != null) {
			this.stepLayer.getElement().removeAllChildren();
		}
		this.fieldsDiv.removeAllChildren();
	}

	/**
	 * Continue shows only in create mode before the last step. Save is hidden when the next step
	 * is required, and otherwise left as it was. Example: with stepCount 3, currentOrder 1 and
	 * step 2 required, only Continue shows; on step 3, Continue hides and Save shows.
	 */
	protected void showHideNextButton() {
		if (!isEditMode() && this.currentOrder < this.stepCount) {
			if (this.entityForm.getStep(this.currentOrder + 1).isRequired()) {
				hideSaveButton();
			}
			showContinueButton();
		} else {
			hideContinueButton();
			showSaveButton();
		}
	}

	protected void showHidePreviousButton() {
		// There is no earlier step on the first step; edit mode stays on order 1, so Previous
		// stays hidden there.
		if (this.currentOrder == 1) {
			hidePreviousButton();
		} else {
			showPreviousButton();
		}
	}
	
	private void showSaveButton() {
		ComponentHelper.show(saveButton);
	}

	private void hideSaveButton() {
		ComponentHelper.hide(saveButton);
	}
	
	private void showCancelButton() {
		ComponentHelper.show(cancelButton);
	}

	private void hideCancelButton() {
		ComponentHelper.hide(cancelButton);
	}

	private void showPreviousButton() {
		ComponentHelper.show(previousButton);
	}

	private void hidePreviousButton() {
		ComponentHelper.hide(previousButton);
	}

	private void showContinueButton() {
		ComponentHelper.show(continueButton);
	}

	private void hideContinueButton() {
		ComponentHelper.hide(continueButton);
	}

	/**
	 * Builds the CREATE action button that opens this form as a Bootstrap modal through its data
	 * attributes.
	 */
	protected void createButton() {
		final Button button = ComponentHelper.getFormActionButton(FormActionType.CREATE);
		button.getElement().setAttribute("data-bs-toggle", "modal");
		button.getElement().setAttribute("data-bs-target", "#entity_create_form");
		this.createButton = button.getElement();
	}

	protected void hideAllButtons() {
		ComponentHelper.hide(saveButton, continueButton, cancelButton, previousButton);
	}

	/**
	 * This replaces the whole map, so a later addAttribute writes into the map the caller passed
	 * in.
	 */
	public CreateForm withAttributes(final Map<String, String[]> attributes) {
		this.attributes = attributes;
		return this;
	}

	public CreateForm addAttribute(final String key, final String... value) {
		this.attributes.put(key, value);
		return this;
	}

	@Override
	protected void processAfterSubmit(EntityOperationResult result) {
		if (subCollectionForm != null) {
			subCollectionForm.refreshParentSubCollection();
		} else {
			if (postSubmitAction != null) {
				postSubmitAction.process();
			} else {
				String url;
				if (StringUtils.isNotBlank(redirectUrlOnSubmit)) {
					url = redirectUrlOnSubmit;
				} else {
					url = CurrentRequestHelper.getCurrentRoute();
				}
				url = url + "/" + result.getId() + "?headerFlash=message.saved.success";
				if (StringUtils.isNotEmpty(this.linkParameters)) {
					url = url + "&" + this.linkParameters;
				}
				ComponentHelper.navigateTo(url);
			}
		}
	}

	public CreateForm withExcludeFields(final String[] excludeFields) {
		this.excludeFields = excludeFields;
		return this;
	}

	public CreateForm withDefaultValues(final Map<String, String> defaultValues) {
		this.defaultValues = defaultValues;
		return this;
	}

	public CreateForm withLinkParameters(final String linkParameters) {
		this.linkParameters = linkParameters;
		return this;
	}

	@Override
	public CreateForm clone() {
		try {
			return new CreateForm(this.adminEntityService, this.entityForm.clone(),
					this.targetEntityClass).withExcludeFields(getExcludeFields()).withLinkParameters(getLinkParameters());
		} catch (final Exception e) {
			final Notification error = ComponentHelper.createFailedNotification(e.getMessage());
			error.open();
		}
		return null;
	}

    @Override
	public void setTitle(String title) {
    		super.setTitle(title);
    		if (this.entityForm != null) {
        		this.entityForm.setTitle(title); 		
    		}
	}

	public int getStepCount() {
		return stepCount;
	}

	public Element getFieldsDiv() {
		return fieldsDiv;
	}

	public void setFieldsDiv(final Element fieldsDiv) {
		this.fieldsDiv = fieldsDiv;
	}

	public Map<String, String[]> getAttributes() {
		return attributes;
	}

	public void setAttributes(final Map<String, String[]> attributes) {
		this.attributes = attributes;
	}

	public SubCollectionForm getSubCollectionForm() {
		return subCollectionForm;
	}

	public void setSubCollectionForm(final SubCollectionForm subCollectionForm) {
		this.subCollectionForm = subCollectionForm;
	}

	public Element getCreateButton() {
		return createButton;
	}

	public void setCreateButton(final Element createButton) {
		this.createButton = createButton;
	}

	public Element getSaveButton() {
		return saveButton;
	}

	public void setSaveButton(final Element saveButton) {
		this.saveButton = saveButton;
	}

	public Element getPreviousButton() {
		return previousButton;
	}

	public void setPreviousButton(final Element previousButton) {
		this.previousButton = previousButton;
	}

	public Element getContinueButton() {
		return continueButton;
	}

	public void setContinueButton(final Element continueButton) {
		this.continueButton = continueButton;
	}

	public Element getCancelButton() {
		return cancelButton;
	}

	public void setCancelButton(final Element cancelButton) {
		this.cancelButton = cancelButton;
	}

	public Div getStepLayer() {
		return stepLayer;
	}

	public void setStepLayer(final Div stepLayer) {
		this.stepLayer = stepLayer;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(final String recordId) {
		this.recordId = recordId;
	}

	public String[] getExcludeFields() {
		return excludeFields;
	}

	public void setExcludeFields(final String[] excludeFields) {
		this.excludeFields = excludeFields;
	}

	public Map<String, String> getDefaultValues() {
		return defaultValues;
	}

	public void setDefaultValues(final Map<String, String> defaultValues) {
		this.defaultValues = defaultValues;
	}

	public String getLinkParameters() {
		return linkParameters;
	}

	public void setLinkParameters(final String linkParameters) {
		this.linkParameters = linkParameters;
	}

	public String getRedirectUrlOnSubmit() {
		return redirectUrlOnSubmit;
	}

	public void setRedirectUrlOnSubmit(final String redirectUrlOnSubmit) {
		this.redirectUrlOnSubmit = redirectUrlOnSubmit;
	}

	public FormAction getPostSubmitAction() {
		return postSubmitAction;
	}

	public void setPostSubmitAction(final FormAction postSubmitAction) {
		this.postSubmitAction = postSubmitAction;
	}

	/**
	 * This value is taken from the entity form at construction; rendering and the Save listener
	 * read entityForm.isEditable directly instead.
	 */
	public boolean isEditable() {
		return editable;
	}
}
