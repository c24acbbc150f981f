/*
 * Base Vaadin form that holds the field components of one entity form, validates and submits them,
 * reports the outcome in one of three alert panels, and shows or hides fields that depend on other
 * fields' values. The maps currentFields, alerts, fieldLayers and derivedViews start empty and
 * must be filled before the validation or visibility methods run. submitForm() drives the save
 * path: resetValidation, a preValidate check per component, entityForm.validateForm, then
 * processSubmitEntity, which calls the subclass submit() and marks any returned field errors.
 * showHideDerivedFields() turns derivedViews into VisibleContext rules and registers value-change
 * listeners that re-run those rules whenever a controlling field changes.
 */
package io.lanrara.admin.view.theme.metronic.grid;

import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.checkbox.CheckboxGroup;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.ListItem;
import com.vaadin.flow.component.html.UnorderedList;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.dom.DomListenerRegistration;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupportView;
import io.lanrara.common.presentation.component.field.BooleanItem;
import io.lanrara.common.presentation.component.field.DerivedView;
import io.lanrara.common.presentation.component.field.EnumerationFieldOption;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class FieldForm<T extends EntityFieldForm<T>> extends Div implements EntitySupportView {

	protected static final String ERROR_SAVE_MESSAGE = "error.message.cannot.save.entity";

	/**
	 * Message key for the generic text shown under each field that fails preValidate in
	 * submitForm.
	 */
	protected static final String ERROR_SAVE_MESSAGE_FOR_FIELD = "error.message.cannot.save.entity.form.field";

	/**
	 * Alert names are both the keys of alerts and the prefixes of template ids, so "alert-warning"
	 * resolves to the elements "alert-warning-title" and "alert-warning-description".
	 */
	protected static final String ALERT_PRIMARY = "alert-primary";

	protected static final String ALERT_SUCCESS = "alert-success";

	protected static final String ALERT_WARNING = "alert-warning";

	protected Class<?> targetEntityClass;

	protected AdminEntityService adminEntityService;

	protected T entityForm;

	/**
	 * Field components keyed by property name; the same keys are used to look up submit errors,
	 * visibility rules and the field definitions in entityForm.getFields().
	 */
	protected Map<String, Component> currentFields = new HashMap<>();

	protected List<DomListenerRegistration> domListeners = new ArrayList<>();

	/**
	 * Alert panels keyed by alert name; showHideAlerts leaves at most one of them visible.
	 */
	protected Map<String, Div> alerts = new HashMap<>();

	/**
	 * Controlling field name mapped to grouped DerivedView lists; read only by
	 * showHideDerivedFields().
	 */
	protected Map<String, Map<String, List<DerivedView>>> derivedViews = new HashMap<>();

	/**
	 * Wrapper div per property name, shown or hidden as a whole when visibility changes; a target
	 * without a layer is left untouched.
	 */
	protected Map<String, Div> fieldLayers = new HashMap<>();

	protected Map<String, Object> properties = new HashMap<>();

	protected Map<String, String> referenceParameters = new HashMap<>();

	/**
	 * Visibility rules built from derivedViews, shared by showOrHide and both
	 * showHideDerivedFields methods.
	 */
	protected VisibleContext context = new VisibleContext();

	public FieldForm(AdminEntityService adminEntityService, Class<?> targetEntityClass) {
		this.adminEntityService = adminEntityService;
		// With a null adminEntityService, this call resolves one from the target class.
		setTargetEntityClass(targetEntityClass);
	}

	/**
	 * Hides every alert, passes each field component together with entityForm to
	 * FormHelper.setValues, and clears the invalid state of all components; with no fields, only
	 * the alerts are hidden.
	 */
	protected void resetValidation() {
		hideAllAlerts();
		if (MapUtils.isNotEmpty(currentFields)) {
			for (String fieldName : currentFields.keySet()) {
				Component fieldComponent = currentFields.get(fieldName);
				FormHelper.setValues(entityForm, fieldComponent);
			}
			FormHelper.resetValidation(currentFields.values().toArray(new Component[] {}));
		}
	}

	protected abstract EntityOperationResult submit();

	/**
	 * Returns true only when submit() reports no error, after running processAfterSubmit with the
	 * result.
	 */
	protected boolean processSubmitEntity() {
		EntityOperationResult result = submit();
		if (result.isError()) {
			if (MapUtils.isNotEmpty(result.getError().getFieldError())) {
				ValidationError error = new ValidationError();
				for (String propertyName : result.getError().getFieldError().keySet()) {
					List<String> messages = result.getError().getFieldError().get(propertyName);
					if (CollectionUtils.isNotEmpty(messages)) {
						// A property with an error may have no component; it is then listed only
						// in the alert summary.
						Component field = currentFields.get(propertyName);
						if (field != null) {
							// Only the first message per property is used, both for the component
							// and for the summary.
							FormHelper.setInvalid(field, messages.get(0));
						}
						error.error(propertyName, messages.get(0));
					}
				}
				// If every returned message list was empty, nothing was collected, so the general
				// message from the result is shown instead.
				if (error.isError()) {
					showSubmitError(error);
				} else {
					showWarning(getErrorSaveMessage(), result.getError().getMessage());
				}
			} else {
				showWarning(getErrorSaveMessage(), result.getError().getMessage());
			}
			return false;
		} else {
			processAfterSubmit(result);
			return true;
		}
	}

	/**
	 * Hook for subclasses, called only after a successful submit.
	 */
	protected void processAfterSubmit(EntityOperationResult result) {
		// do nothing.
	}

	/**
	 * Shows the warning alert and rebuilds its description as one list per failed property, each
	 * message translated through MessageSourceHelper.
	 */
	protected void showSubmitError(ValidationError error) {
		showHideAlerts(ALERT_WARNING);

		Element alert = getAlert(ALERT_WARNING).getElement();
		ComponentHelper.retrieveByTemplateId(alert, "alert-warning-title").setText(getErrorSaveMessage());
		Element desc = ComponentHelper.retrieveByTemplateId(alert, "alert-warning-description");
		desc.removeAllChildren();
		desc.setText("");

		Map<String, List<String>> errorMessages = error.getErrorMessages();

		for (String key : errorMessages.keySet()) {
			// Uses the display name from entityForm's field definitions, so every error key must
			// exist there.
			String fieldName = entityForm.getFields().get(key).getName();
			List<String> messages = errorMessages.get(key);

			// Each property gets its own list holding one item: the field name followed by one div
			// per message.
			UnorderedList ul = new UnorderedList();
			desc.appendChild(ul.getElement());

			ListItem li = new ListItem();
			li.setText(fieldName);

			for (String message : messages) {
				Div errorDiv = ComponentHelper.div(li);
				errorDiv.setText(MessageSourceHelper.getMessage(message));
			}
			ul.add(li);
		}

		// Marks components a second time with the translated first message, replacing the
		// untranslated text set in processSubmitEntity.
		Map<String, List<String>> fieldErrors = error.getErrorMessages();
		for (String key : fieldErrors.keySet()) {
			Component field = currentFields.get(key);
			FormHelper.setInvalid(field, MessageSourceHelper.getMessage(fieldErrors.get(key).get(0)));
		}
	}

	/**
	 * Returns false when preValidate fails for any component or entity validation reports errors;
	 * otherwise returns the result of processSubmitEntity.
	 */
	protected boolean submitForm() {
		resetValidation();
		List<String> errorFields = new ArrayList<>();
		for (Component field : currentFields.values()) {
			boolean validate = FormHelper.preValidate(field);
			if (!validate) {
				String propertyName = FormHelper.getPropertyName(field);
				errorFields.add(propertyName);
			}
		}
		// Entity-level validation and submit run only if no component failed preValidate.
		boolean preValidation = CollectionUtils.isEmpty(errorFields);
		if (preValidation) {
			ValidationError error = entityForm.validateForm();
			if (error.isError()) {
				showSubmitError(error);
				return false;
			} else {
				return processSubmitEntity();
			}
		} else {
			showHideAlerts(ALERT_WARNING);

			Element alert = getAlert(ALERT_WARNING).getElement();
			ComponentHelper.retrieveByTemplateId(alert, "alert-warning-title").setText(getErrorSaveMessage());
			Element desc = ComponentHelper.retrieveByTemplateId(alert, "alert-warning-description");
			desc.removeAllChildren();
			desc.setText("");

			// showWarning rewrites the title and empties the description, so the per-field lists
			// built below are appended after it.
			showWarning(getErrorSaveMessage(), null);
			String message = MessageSourceHelper.getMessage(ERROR_SAVE_MESSAGE_FOR_FIELD);
			// Every failing field shows the same generic message, for example two failing fields
			// give two lists, each with its name and that message.
			for (String key : errorFields) {
				String fieldName = entityForm.getFields().get(key).getName();
				UnorderedList ul = new UnorderedList();
				desc.appendChild(ul.getElement());

				ListItem li = new ListItem();
				li.setText(fieldName);

				Div errorDiv = ComponentHelper.div(li);
				errorDiv.setText(message);

				ul.add(li);
			}

			return false;
		}
	}

	protected void clearDomListeners() {
		// Removes each registration from its element, then empties the list so it can be reused.
		for (DomListenerRegistration listener : CollectionUtils.emptyIfNull(domListeners)) {
			listener.remove();
		}
		domListeners.clear();
	}

	protected String getErrorSaveMessage() {
		return MessageSourceHelper.getMessage(ERROR_SAVE_MESSAGE);
	}

	protected void showPrimary(String title, String description) {
		showHideAlerts(ALERT_PRIMARY);
		setAlert(ALERT_PRIMARY, title, description);
	}

	protected void showSuccess(String title, String description) {
		showHideAlerts(ALERT_SUCCESS);
		setAlert(ALERT_SUCCESS, title, description);
	}

	protected void showWarning(String title, String description) {
		showHideAlerts(ALERT_WARNING);
		setAlert(ALERT_WARNING, title, description);
	}

	/**
	 * When showAlertName is not a key of alerts, every alert ends up hidden.
	 */
	protected void showHideAlerts(String showAlertName) {
		for (String key : alerts.keySet()) {
			if (key.equals(showAlertName)) {
				ComponentHelper.show(alerts.get(key));
			} else {
				ComponentHelper.hide(alerts.get(key));
			}
		}
	}

	protected void hideAllAlerts() {
		for (String key : alerts.keySet()) {
			ComponentHelper.hide(alerts.get(key));
		}
	}

	protected Div getAlert(String alertName) {
		return alerts.get(alertName);
	}

	/**
	 * Expects alertName to be a key of alerts; a null description becomes empty text through
	 * defaultString.
	 */
	protected void setAlert(String alertName, String title, String description) {
		Element alert = getAlert(alertName).getElement();
		ComponentHelper.retrieveByTemplateId(alert, alertName + "-title").setText(title);
		Element desc = ComponentHelper.retrieveByTemplateId(alert, alertName + "-description");
		desc.removeAllChildren();
		desc.setText(StringUtils.defaultString(description));
	}

	/**
	 * Also resolves the service when none is set; a service already present is kept even if the
	 * class changes.
	 */
	public void setTargetEntityClass(Class<?> targetEntityClass) {
		this.targetEntityClass = targetEntityClass;
		getAdminEntityService();
	}

	public AdminEntityService getAdminEntityService() {
		if (adminEntityService == null) {
			adminEntityService = AdminEntityServiceHelper.getService(targetEntityClass);
		}
		return adminEntityService;
	}

	/**
	 * Returns the component as AbstractField only for a radio group, checkbox group, combo box or
	 * select; any other type, or null, yields null.
	 */
	protected AbstractField getVaadinSelectableField(Component component) {
		@SuppressWarnings("rawtypes")
		Component selectable = null;
		if (component instanceof RadioButtonGroup) {
			selectable = (RadioButtonGroup) component;
		} else if (component instanceof CheckboxGroup) {
			selectable = (CheckboxGroup) component;
		} else if (component instanceof ComboBox) {
			selectable = (ComboBox) component;
		} else if (component instanceof Select) {
			selectable = (Select) component;
		}
		return (AbstractField) selectable;
	}

	/**
	 * A field without a rule is always shown; otherwise every controlling field's current value
	 * must be in its allowed list, e.g. rule {"a": ["X","Y"]} shows the target when a is "X" and
	 * hides it when a is "Z".
	 */
	public boolean showOrHide(String fieldName) {
		if (!context.hasCondition(fieldName)) {
			return true;
		}

		boolean show = true;
		VisibleCondition condition = context.getVisibleConditions().get(fieldName);
		for (Map.Entry<String, String[]> entry : condition.getConditionValues().entrySet()) {
			String valuePropertyName = entry.getKey();
			String[] value = entry.getValue();
			String currentValue = getComponentFieldValue(valuePropertyName);
			if (!ArrayUtils.contains(value, currentValue)) {
				show = false;
				break;
			}
		}
		return show;
	}

	/**
	 * The component is looked up by name, so a controlling field missing from currentFields
	 * compares as the string "null".
	 */
	protected String getComponentFieldValue(String fieldName) {
		Component component = currentFields.get(fieldName);
		AbstractField field = getVaadinSelectableField(component);
		return getConditionalFieldValue(field);
	}

	/**
	 * For each DerivedView, each derived property becomes a target that is visible when the
	 * controlling field equals the view's match value; then listeners re-apply the rules on every
	 * value change.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void showHideDerivedFields() {
		if (MapUtils.isNotEmpty(derivedViews)) {
			for (String fieldName : derivedViews.keySet()) {
				Map<String, List<DerivedView>> views = derivedViews.get(fieldName);
				if (MapUtils.isNotEmpty(views)) {
					for (Map.Entry<String, List<DerivedView>> entry : views.entrySet()) {
						for (DerivedView view : entry.getValue()) {
							for (String targetPropertyName : view.getDerivedProperties()) {
								String value = view.getMatchValue();
								context.addVisibleConditions(targetPropertyName, fieldName, value);
							}
						}

						Component component = currentFields.get(fieldName);
						if (component != null) {
							AbstractField field = getVaadinSelectableField(component);
							// The intersection cast makes the lambda serializable, as Vaadin
							// components may be serialized with the session.
							field.addValueChangeListener((HasValue.ValueChangeListener & Serializable) e -> {
								showHideDerivedFields(fieldName);
							});
						}
					}
				}
			}
			// Applies the rules once for every controlling field, so the initial visibility
			// matches the current values.
			derivedViews.keySet().stream().forEach(k -> showHideDerivedFields(k));
		}
	}

	/**
	 * Normalises a field value to the string compared against DerivedView match values.
	 */
	private String getConditionalFieldValue(AbstractField field) {
		if (field == null) {
			return "null";
		}
		String value;
		// A radio group marked with the booleanfield attribute maps its BooleanItem to "true",
		// "false" or "null" when nothing is selected.
		if (field instanceof RadioButtonGroup && field.getElement().getAttribute("booleanfield") != null) {
			BooleanItem item = (BooleanItem) ((RadioButtonGroup) field).getValue();
			Boolean booleanValue = null;
			if (item != null) {
				booleanValue = item.getValue();
			}
			value = BooleanUtils.toString(booleanValue, "true", "false", "null");
		} else {
			value = String.valueOf(field.getValue());
			// A null value becomes "null" and is kept as is, as are boolean-like words in any
			// case; any other value is parsed as JSON into an EnumerationFieldOption and its value
			// is used.
			if (!StringUtils.equalsAnyIgnoreCase(value, "true", "false", "yes", "no", "null")) {
				EnumerationFieldOption option = JsonUtil.getObjectFromJson(value, EnumerationFieldOption.class);
				value = option.getValue();
			}
		}
		return value;
	}

	/**
	 * Re-evaluates every target that depends on the changed field; nothing happens for a field
	 * that controls no target.
	 */
	protected void showHideDerivedFields(String valuePropertyName) {
		if (!context.hasTargets(valuePropertyName)) {
			return;
		}
		for (String targetPropertyName : context.getDerivedProperties(valuePropertyName)) {
			boolean show = showOrHide(targetPropertyName);
			Div fieldDiv = fieldLayers.get(targetPropertyName);
			if (fieldDiv != null) {
				if (show) {
					ComponentHelper.show(fieldDiv);
					entityForm.unmuteValidations(targetPropertyName);
				} else {
					// A hidden field has its value reset and its validations muted before its
					// layer is hidden; showing it again unmutes validations but does not restore
					// the value.
					Component field = currentFields.get(targetPropertyName);
					FormHelper.resetValue(field);
					entityForm.muteValidations(targetPropertyName);
					ComponentHelper.hide(fieldDiv);
				}
			}
		}
	}

	public void addProperty(String key, Object value) {
		properties.put(key, value);
	}

	public T getEntityForm() {
		return entityForm;
	}

	public Map<String, Component> getCurrentFields() {
		return currentFields;
	}

	public List<DomListenerRegistration> getDomListeners() {
		return domListeners;
	}

	public Map<String, Div> getAlerts() {
		return alerts;
	}

	public Map<String, Map<String, List<DerivedView>>> getDerivedViews() {
		return derivedViews;
	}

	public Map<String, Div> getFieldLayers() {
		return fieldLayers;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public Map<String, String> getReferenceParameters() {
		return referenceParameters;
	}

	public VisibleContext getContext() {
		return context;
	}

	public Class<?> getTargetEntityClass() {
		return targetEntityClass;
	}

	public void setReferenceParameters(final Map<String, String> referenceParameters) {
		this.referenceParameters = referenceParameters;
	}

	/**
	 * Rule for one target property: for each controlling property, the values that allow the
	 * target to be shown.
	 */
	private static class VisibleCondition {
		protected String propertyName;
		protected Map<String, String[]> conditionValues = new HashMap<>();

		public VisibleCondition(String propertyName) {
			this.propertyName = propertyName;
		}

		/**
		 * Values for a controlling property accumulate, e.g. addCondition("a","X") then
		 * addCondition("a","Y") leaves {"a": ["X","Y"]}.
		 */
		public VisibleCondition addCondition(String propertyName, String... value) {
			if (conditionValues.containsKey(propertyName)) {
				String[] values = conditionValues.get(propertyName);
				values = ArrayUtils.addAll(values, value);
				conditionValues.put(propertyName, values);
			} else {
				conditionValues.put(propertyName, value);
			}
			return this;
		}

		public String getPropertyName() {
			return propertyName;
		}

		public Map<String, String[]> getConditionValues() {
			return conditionValues;
		}

		public void setPropertyName(final String propertyName) {
			this.propertyName = propertyName;
		}

		public void setConditionValues(final Map<String, String[]> conditionValues) {
			this.conditionValues = conditionValues;
		}

	}

	/**
	 * Keeps two views of the same rules: target to condition, for evaluation, and controller to
	 * targets, for finding what to update on a change.
	 */
	private static class VisibleContext {
		private Map<String, VisibleCondition> visibleConditions = new HashMap<>();
		private Map<String, List<String>> visibleTargetFields = new HashMap<>();

		public void addVisibleConditions(String targetPropertyName, String valuePropertyName, String value) {
			VisibleCondition condition;
			if (visibleConditions.containsKey(targetPropertyName)) {
				condition = visibleConditions.get(targetPropertyName);
			} else {
				condition = new VisibleCondition(targetPropertyName);
			}
			condition.addCondition(valuePropertyName, value);
			visibleConditions.put(targetPropertyName, condition);

			List<String> targets;
			if (visibleTargetFields.containsKey(valuePropertyName)) {
				targets = visibleTargetFields.get(valuePropertyName);
			} else {
				targets = new ArrayList<>();
			}
			// A target is listed once per controller even when several match values are added for
			// it.
			if (!targets.contains(targetPropertyName)) {
				targets.add(targetPropertyName);
			}
			visibleTargetFields.put(valuePropertyName, targets);
		}

		/**
		 * Returns the live list when present, otherwise a new empty list that is not stored.
		 */
		public List<String> getDerivedProperties(String valuePropertyName) {
			if (visibleTargetFields.containsKey(valuePropertyName)) {
				return visibleTargetFields.get(valuePropertyName);
			}
			return new ArrayList<>();
		}

		public boolean hasCondition(String fieldName) {
			return visibleConditions.containsKey(fieldName);
		}

		public boolean hasTargets(String fieldName) {
			return visibleTargetFields.containsKey(fieldName);
		}

		public Map<String, VisibleCondition> getVisibleConditions() {
			return visibleConditions;
		}

		public Map<String, List<String>> getVisibleTargetFields() {
			return visibleTargetFields;
		}
	}
}
