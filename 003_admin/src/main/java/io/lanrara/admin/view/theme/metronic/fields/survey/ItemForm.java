/*
 * Builds one editable survey item as an accordion panel from an HTML template: name, description,
 * asset, required and subjective fields, plus a list of OptionForm rows. The constructor looks up
 * the template elements, sets the collapse ids, fills options from the given or a sample
 * SurveyItemDTO, renders the fields, then attaches the template contents. addOption and
 * deleteOption keep optionForms, the option wrapper's children and each option's priority in the
 * same order. getSurveyItem reads the live UI back into a new SurveyItemDTO, and validate checks
 * the name and, for non-subjective items, every option.
 */
package io.lanrara.admin.view.theme.metronic.fields.survey;

import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.theme.metronic.fields.AssetField;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.field.BooleanItem;
import io.lanrara.common.presentation.component.field.survey.SurveyItemDTO;
import io.lanrara.common.presentation.component.field.survey.SurveyItemOptionDTO;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.UUIDUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.StopWatch;

@Tag(Tag.DIV)
public class ItemForm extends Div {
	/**
	 * Each item creates its own parser over the item template, and every element and wrapper below
	 * is looked up from it.
	 */
	private TemplateResourceParser parser = new TemplateResourceParser("templates/fields/survey_field_item.htm");
	private Element deleteButton;
	private Element upButton;
	private Element downButton;
	private Element addOptionButton;
	/**
	 * Replaced by the map built in setFields; other methods read it by the keys name, description,
	 * asset, required and subjective.
	 */
	private Map<String, Component> fields = new HashMap<>();
	private final Element errorDiv;
	/**
	 * Zero-based position of this item within its parent; it is shown and stored as priority + 1.
	 */
	private int priority;
	/**
	 * Zero-based position of the enclosing group; in this class it is used only for the visible
	 * label.
	 */
	private int parentPriority;
	/**
	 * Priority given to the next new OptionForm. adjustOptionForms resets it to
	 * optionForms.size(), and deleteOption uses it to choose between removing and clearing.
	 */
	private int populatedOptions = 0;
	private String formId;
	private Element itemNameWrapper;
	private Element itemNameHeaderWrapper;
	private Element collapseWrapper;
	private Div itemFieldWrapper;
	private Div itemOptionWrapper;

	/**
	 * Kept in the same order as the children of itemOptionWrapper, which the index-based removal
	 * in deleteOption depends on.
	 */
	private final List<OptionForm> optionForms = new ArrayList<>();
	private SurveyItemDTO defaultValue;
	private boolean readonly;


	/**
	 * Order matters: the collapse ids need formId, setPriority needs itemNameWrapper, and options
	 * and fields go into the template wrappers before the template contents are attached. A null
	 * defaultValue yields an item with two sample options.
	 */
	public ItemForm(int parentPriority, int priority, SurveyItemDTO defaultValue, boolean readonly) {
		StopWatch stopWatch = new StopWatch();
		stopWatch.start("아이템 기본 셋팅");
		formId = UUIDUtil.uuidByTime();
		deleteButton = parser.getElementByTemplateId("button_delete_item");
		upButton = parser.getElementByTemplateId("button_up_item");
		downButton = parser.getElementByTemplateId("button_down_item");
		addOptionButton = parser.getElementByTemplateId("button_add_option");
		itemNameWrapper = parser.getElementByTemplateId("item_name");
		itemNameHeaderWrapper = parser.getElementByTemplateId("item_name_header");
		itemFieldWrapper = (Div) parser.getComponentByTemplateId("item_field_wrapper");
		itemOptionWrapper = (Div) parser.getComponentByTemplateId("item_option_wrapper");
		errorDiv = parser.getElementByTemplateId("error_message");
		this.parentPriority = parentPriority;
		this.readonly = readonly;
		setCollapseWrapper();
		if (readonly) {
			ComponentHelper.hide(deleteButton, upButton, downButton, addOptionButton);
		}

		// Each click appends a blank option numbered with the current populatedOptions.
		addOptionButton.addEventListener("click", e -> {
			addOption(null);
		});
		setPriority(priority);
		// The first item (priority 0) starts with its up, down and delete buttons hidden.
		if (priority == 0) {
			showHideDeleteButton(false, ButtonType.UP, ButtonType.DOWN, ButtonType.DELETE);
		}

		if (defaultValue == null) {
			defaultValue = new SurveyItemDTO()
					.addOption(new SurveyItemOptionDTO()
							.withName(MessageSourceHelper.getMessage("Survey_Item_Sample_1"))
							.withDescription(MessageSourceHelper.getMessage("Survey_Item_Description_Sample_1")))
					.addOption(new SurveyItemOptionDTO().withName(MessageSourceHelper.getMessage("Survey_Item_Sample_2")));
		}
		this.defaultValue = defaultValue;
		stopWatch.stop();

		stopWatch.start("옵션 추가");
		// Options are built before setFields, so the subjective listener added there reacts only
		// to later changes.
		showItemOptions();
		stopWatch.stop();

		stopWatch.start("옵션 필드 추가");
		setFields(defaultValue);
		stopWatch.stop();


		stopWatch.start("렌더링 추가");
		getElement().getClassList().add("accordion-item");
		getElement().appendChild(parser.getContents().toArray(Element[]::new));
		stopWatch.stop();


		StopWatchUtil.print(stopWatch);
	}

	/**
	 * Ids are derived from formId, e.g. survey_field_<formId>, so this header's Bootstrap collapse
	 * toggle opens only this item's panel. data-bs-parent ties the panel to the #survey_field
	 * accordion, so opening one item closes the others.
	 */
	private void setCollapseWrapper() {
		String itemId = "survey_field_" + formId;
		String itemHeader = "survey_field_header_" + formId;

		itemNameWrapper.setAttribute("data-bs-target", "#" + itemId);
		itemNameWrapper.setAttribute("aria-controls", itemId);
		itemNameHeaderWrapper.setAttribute("id", itemHeader);
		collapseWrapper = parser.getElementByTemplateId("item_collapse_wrapper");
		collapseWrapper.setAttribute("id", itemId);
		collapseWrapper.setAttribute("aria-labelledby", itemHeader);
		collapseWrapper.setAttribute("data-bs-parent", "#survey_field");
	}

	/**
	 * Always reads the stored defaultValue, so calling it after clearOptions restores the initial
	 * options, not the last edited ones.
	 */
	private void showItemOptions() {
		for (SurveyItemOptionDTO optionDTO : defaultValue.getOptions()) {
			addOption(optionDTO);
		}
	}

	/**
	 * Null text becomes an empty string before conversion. Each component gets its own row div
	 * inside itemFieldWrapper, in the map's iteration order.
	 */
	private void setFields(SurveyItemDTO itemDTO) {
		StopWatch stopWatch = new StopWatch();
		stopWatch.start("아이템 필드 - 기본값 셋팅");
		Map<String, Object> values = new LinkedHashMap<>();
		values.put("name", StringUtils.defaultString(itemDTO.getName()));
		values.put("description", StringUtils.defaultString(itemDTO.getDescription()));
		values.put("asset", itemDTO.getAsset());
		values.put("required", itemDTO.isRequired());
		values.put("subjective", itemDTO.isSubjective());
		stopWatch.stop();
		stopWatch.start("아이템 필드 - 컴포넌트로 변환");
		Map<String, Component> components = SurveyFieldHelper.getComponentFieldMap(values, SurveyItemDTO.class, readonly);
		this.fields = components;
		stopWatch.stop();

		stopWatch.start("아이템 필드 - 주관식 여부 이벤트 핸들러 추가");
		// The cast assumes SurveyFieldHelper renders subjective as a radio group of BooleanItem.
		RadioButtonGroup<BooleanItem> subjective = (RadioButtonGroup<BooleanItem>) fields.get("subjective");
		// Subjective items have no options; switching back restores the default options
		subjective.addValueChangeListener(e -> {
			AbstractField.ComponentValueChangeEvent<RadioButtonGroup<BooleanItem>, BooleanItem> event = e;
			// BooleanUtils.isTrue treats a null inner value as false, so that case shows the
			// options.
			if (BooleanUtils.isTrue(event.getValue().getValue())) {
				clearOptions();
			} else {
				showItemOptions();
			}
		});
		stopWatch.stop();

		stopWatch.start("아이템 필드 - 필드 렌더링");
		for (Component component : components.values()) {
			Div fieldsDiv = ComponentHelper.div("w-100");
			Div fieldDiv = ComponentHelper.div(fieldsDiv, "fv-row mb-5");
			fieldDiv.add(component);
			itemFieldWrapper.add(fieldsDiv);
		}
		stopWatch.stop();

		StopWatchUtil.print(stopWatch);
	}


	/**
	 * The delete listener captures the option's id, not its position, because positions shift as
	 * options are removed. adjustOptionForms then renumbers every option 0..n-1.
	 */
	public void addOption(SurveyItemOptionDTO defaultValue) {
		final OptionForm optionForm = new OptionForm(populatedOptions++, defaultValue, readonly);
		String optionId = optionForm.getOptionId();
		optionForm.getDeleteButton().addEventListener("click", e -> deleteOption(optionId));
		itemOptionWrapper.add(optionForm);
		optionForms.add(optionForm);
		adjustOptionForms();
	}

	/**
	 * Drops every option form and its DOM child and restarts numbering, so the next addOption gets
	 * priority 0.
	 */
	public void clearOptions() {
		optionForms.clear();
		populatedOptions = 0;
		itemOptionWrapper.getElement().removeAllChildren();
	}

	public void deleteOption(String optionId) {
		// With fewer than three options the option is only cleared, not removed
		if (populatedOptions < 3) {
			OptionForm optionForm = getOption(optionId);
			optionForm.clear();
		} else {
			// Removal happens only from three options upward, so this path never leaves fewer than
			// two.
			Iterator<OptionForm> iterator = optionForms.iterator();
			while (iterator.hasNext()) {
				OptionForm form = iterator.next();
				if (form.getOptionId().equals(optionId)) {
					iterator.remove();
					// Removes the child at the option's position. This works because
					// adjustOptionForms keeps each priority equal to the option's index: deleting
					// the second of four removes child 1, and the remaining three become 0, 1 and
					// 2.
					itemOptionWrapper.getElement().removeChild(form.getPriority());
					break;
				}
			}
			adjustOptionForms();
		}
	}

	/**
	 * Returns null when no option has that id.
	 */
	protected OptionForm getOption(String optionId) {
		for (OptionForm option : optionForms) {
			if (option.getOptionId().equals(optionId)) {
				return option;
			}
		}
		return null;
	}



	/**
	 * The label argument is built left to right: the integer addition parentPriority + 1 runs
	 * before the concatenation, so parentPriority 0 and priority 2 give "1-3". Returns this for
	 * chaining.
	 */
	public ItemForm setPriority(int priority) {
		this.priority = priority;
		itemNameWrapper.setText(MessageSourceHelper.getMessage("Survey_Item_Name_Message", parentPriority + 1 + "-" + (priority + 1)));
		return this;
	}

	/**
	 * Shows or hides each of the up, down and delete buttons named in types; passing no types
	 * changes nothing.
	 */
	public void showHideDeleteButton(boolean show, ButtonType...types) {
		for (ButtonType type : types) {
			switch (type) {
				case UP:
					ComponentHelper.showHide(show, upButton);
				    break;
				case DOWN:
					ComponentHelper.showHide(show, downButton);
					break;
				case DELETE:
					ComponentHelper.showHide(show, deleteButton);
				default:
					break;
			}
		}
	}

	/**
	 * Builds a fresh DTO from the live components, not from defaultValue. Options come from
	 * optionForms in display order. Priority is one-based, so item 0 is stored as 1. The casts
	 * assume an AssetField for asset and BooleanItem radio groups for required and subjective.
	 */
	public SurveyItemDTO getSurveyItem() {
		String name = FormHelper.getValue(fields.get("name"));
		String description = FormHelper.getValue(fields.get("description"));
		AssetField assetField = (AssetField) fields.get("asset");
		AttachAsset asset = assetField.findFirstAttachAsset();
		RadioButtonGroup<BooleanItem> subjective = (RadioButtonGroup<BooleanItem>) fields.get("subjective");
		BooleanItem subjectiveValue = subjective.getValue();
		RadioButtonGroup<BooleanItem> required = (RadioButtonGroup<BooleanItem>) fields.get("required");
		BooleanItem requiredValue = required.getValue();
		List<SurveyItemOptionDTO> options = new ArrayList<>();
		for (OptionForm option : optionForms) {
			options.add(option.getValue());
		}
		return new SurveyItemDTO().withAsset(asset)
				.withPriority(new BigDecimal(getPriority()+1))
				.withName(name)
				.withDescription(description)
				.withSubjective(subjectiveValue.getValue())
				.withRequired(requiredValue.getValue())
				.withOptions(options);
	}

	/**
	 * Updates both numbers when the item moves, then refreshes the label through setPriority.
	 */
	public void setPriority(int parentPriority, int priority) {
		this.parentPriority = parentPriority;
		setPriority(priority);
	}

	/**
	 * Switches an already built item to read-only: hides the move and delete buttons, locks each
	 * field, and passes the call on to every option.
	 */
	public void setReadonly() {
		ComponentHelper.hide(downButton, upButton, deleteButton);
		for (Component component : fields.values()) {
			FormHelper.setReadonly(component);
		}

		for (OptionForm option : CollectionUtils.emptyIfNull(getOptionForms())) {
			option.setReadonly();
		}
	}

	/**
	 * Clears earlier messages first so they do not pile up across runs. Option names are checked
	 * only when subjective is false.
	 */
	public boolean validate() {
		boolean validate = true;
		hideAllErrorMessages();

		TextField name = (TextField) fields.get("name");
		RadioButtonGroup<BooleanItem> subjective = (RadioButtonGroup<BooleanItem>) fields.get("subjective");

		if (StringUtils.isBlank(name.getValue())) {
			validate = false;
			SurveyFieldHelper.addErrorMessage(getErrorDiv(), "error.message.cms.survey.item.name.required");
		}

		if (BooleanUtils.isFalse(subjective.getValue().getValue())) {
			boolean optionValidate = true;
			List<Integer> errorOptions = new ArrayList<>();
			// Every option is checked, even after a failure, so each failing option shows its own
			// message. Their zero-based priorities are then merged into one message on the item.
			for (OptionForm option : getOptionForms()) {
				if (!option.validate()) {
					errorOptions.add(option.getPriority());
					optionValidate = false;
				}
			}

			if (!optionValidate) {
				validate =false;
				String errorNumbers = SurveyFieldHelper.getErrorNumbers(errorOptions);
				SurveyFieldHelper.addErrorMessage(getErrorDiv(), "error.message.cms.survey.option.validate", errorNumbers);
			}
		}

		return validate;
	}

	public void hideAllErrorMessages() {
		getErrorDiv().removeAllChildren();
		for (OptionForm option : CollectionUtils.emptyIfNull(optionForms)) {
			option.hideAllErrorMessages();
		}
	}

	/**
	 * Renumbers options in list order and resyncs populatedOptions. For example, after three adds
	 * and one delete, the two remaining options get 0 and 1 and populatedOptions becomes 2.
	 */
	private void adjustOptionForms() {
		int priority = 0;
		populatedOptions = optionForms.size();
		for (OptionForm form : optionForms) {
			form.withPriority(priority);
			priority++;
		}
	}

	public TemplateResourceParser getParser() {
		return parser;
	}

	public Element getDeleteButton() {
		return deleteButton;
	}

	public Element getUpButton() {
		return upButton;
	}

	public Element getDownButton() {
		return downButton;
	}

	public Element getAddOptionButton() {
		return addOptionButton;
	}

	public Map<String, Component> getFields() {
		return fields;
	}

	public Element getErrorDiv() {
		return errorDiv;
	}

	public int getPriority() {
		return priority;
	}

	public int getParentPriority() {
		return parentPriority;
	}

	public int getPopulatedOptions() {
		return populatedOptions;
	}

	public String getFormId() {
		return formId;
	}

	public Element getItemNameWrapper() {
		return itemNameWrapper;
	}

	public Element getItemNameHeaderWrapper() {
		return itemNameHeaderWrapper;
	}

	public Element getCollapseWrapper() {
		return collapseWrapper;
	}

	public Div getItemFieldWrapper() {
		return itemFieldWrapper;
	}

	public Div getItemOptionWrapper() {
		return itemOptionWrapper;
	}

	public List<OptionForm> getOptionForms() {
		return optionForms;
	}

	public SurveyItemDTO getDefaultValue() {
		return defaultValue;
	}

	public boolean isReadonly() {
		return readonly;
	}
}
