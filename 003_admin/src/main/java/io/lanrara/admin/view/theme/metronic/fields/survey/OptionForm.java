/*
 * Renders one answer option of a survey item from its own template: name, description and asset
 * fields, a delete button and a numbered label. ItemForm creates each option, sets its position
 * through withPriority and reads it back with getValue. clear, validate and setReadonly act only
 * on this option's own fields.
 */
package io.lanrara.admin.view.theme.metronic.fields.survey;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.theme.metronic.fields.AssetField;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.field.survey.SurveyItemOptionDTO;
import io.lanrara.common.util.UUIDUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@Tag(Tag.DIV)
public class OptionForm extends Div {
	/**
	 * Stays fixed for the option's lifetime; ItemForm uses it to find the option to delete,
	 * because priorities change.
	 */
	private final String optionId;
	/**
	 * Zero-based index of the option within its item, rewritten by ItemForm after each add or
	 * delete.
	 */
	private int priority;
	private Element deleteButton;
	private final Element errorDiv;
	private TemplateResourceParser parser = new TemplateResourceParser("templates/fields/survey_field_item_option.htm");
	private Map<String, Component> fields = new LinkedHashMap<>();
	private Element nameWrapper;
	private Div fieldWrapper;
	private boolean readonly;

	/**
	 * Stores the zero-based priority and labels it one-based, so priority 0 passes 1 to the
	 * message. Returns this for chaining.
	 */
	public OptionForm withPriority(int priority) {
		this.priority = priority;
		nameWrapper.setText(MessageSourceHelper.getMessage("Survey_Option_Name_Message", priority + 1));
		return this;
	}

	/**
	 * Fields are built before the label is set, and the template contents are appended last, once
	 * the field wrapper is filled. A null optionDTO gives empty fields.
	 */
	public OptionForm(int priority, SurveyItemOptionDTO optionDTO, boolean readonly) {
		optionId = UUIDUtil.uuidByTime();
		deleteButton = parser.getElementByTemplateId("button_delete_option");
		nameWrapper = parser.getElementByTemplateId("option_name");
		fieldWrapper = (Div) parser.getComponentByTemplateId("option_field_wrapper");
		errorDiv = parser.getElementByTemplateId("error_message");
		this.readonly = readonly;

		setFields(optionDTO);
		withPriority(priority);

		getElement().appendChild(parser.getContents().toArray(Element[]::new));
	}

	/**
	 * Null text values become empty strings; a null asset is passed on as it is.
	 */
	protected void setFields(SurveyItemOptionDTO optionDTO) {
		if (optionDTO == null) {
			optionDTO = new SurveyItemOptionDTO();
		}
		Map<String, Object> values = new HashMap<>();
		values.put("name", StringUtils.defaultString(optionDTO.getName()));
		values.put("description", StringUtils.defaultString(optionDTO.getDescription()));
		values.put("asset", optionDTO.getAsset());

		Map<String, Component> components = SurveyFieldHelper.getComponentFieldMap(values, SurveyItemOptionDTO.class, readonly);
		this.fields = components;

		for (Component component : components.values()) {
			Div fieldsDiv = ComponentHelper.div("w-100");
			Div fieldDiv = ComponentHelper.div(fieldsDiv, "fv-row mb-5");
			fieldDiv.add(component);
			fieldWrapper.add(fieldsDiv);
		}
    }

	/**
	 * Reads the current component values into a new DTO. Priority is stored one-based, so the
	 * option at index 2 gets 3.
	 */
	public SurveyItemOptionDTO getValue() {
		String name = FormHelper.getValue(fields.get("name"));
		String description = FormHelper.getValue(fields.get("description"));
		AssetField assetField = (AssetField) fields.get("asset");
		AttachAsset asset = assetField.findFirstAttachAsset();
		return new SurveyItemOptionDTO().withName(name)
				.withDescription(description)
				.withPriority(new BigDecimal(priority + 1))
				.withAsset(asset);
	}

	/**
	 * Resets only the field values; the form, its id and its place in the list stay.
	 */
	public void clear() {
		FormHelper.resetValue(fields.values().toArray(Component[]::new));
	}

	public void setReadonly() {
		ComponentHelper.hide(deleteButton);
		for (Component component : fields.values()) {
			FormHelper.setReadonly(component);
		}
	}

	public void hideAllErrorMessages() {
		getErrorDiv().removeAllChildren();
	}

	/**
	 * Only the name is required, and a blank or whitespace-only name adds a message here. Old
	 * messages are not removed; ItemForm.validate clears them first via hideAllErrorMessages.
	 */
	public boolean validate() {
		boolean validate = true;

        TextField textField = (TextField) fields.get("name");
		if (StringUtils.isBlank(textField.getValue())) {
			validate = false;
			SurveyFieldHelper.addErrorMessage(getErrorDiv(), "error.message.cms.survey.option.name.required");
		}

        return validate;
	}


	public String getOptionId() {
		return optionId;
	}

	public int getPriority() {
		return priority;
	}

	public Element getDeleteButton() {
		return deleteButton;
	}

	public Element getErrorDiv() {
		return errorDiv;
	}

	public TemplateResourceParser getParser() {
		return parser;
	}

	public Map<String, Component> getFields() {
		return fields;
	}

	public Element getNameWrapper() {
		return nameWrapper;
	}

	public Div getFieldWrapper() {
		return fieldWrapper;
	}

	public boolean isReadonly() {
		return readonly;
	}
}
