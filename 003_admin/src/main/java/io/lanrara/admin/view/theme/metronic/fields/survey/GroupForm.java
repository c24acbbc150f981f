/*
 * Renders one survey group editor from an HTML template: name, description and asset fields, plus
 * an ordered list of ItemForm children. The constructor builds one item form per item of the given
 * SurveyGroupDTO, or a single blank one when it is null. It then sets the group's 0-based
 * priority, which renumbers the items. itemForms and the children of itemWrapper are kept in the
 * same order: add, delete and move change both, then call adjustItemForms to reassign item indexes
 * and show or hide each item's up, down and delete buttons. validate and getValue read the field
 * map and every item back, and getValue builds a new SurveyGroupDTO from them.
 */
package io.lanrara.admin.view.theme.metronic.fields.survey;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.theme.metronic.fields.AssetField;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.field.survey.SurveyGroupDTO;
import io.lanrara.common.presentation.component.field.survey.SurveyItemDTO;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.UUIDUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.StopWatch;

@Tag("div")
public class GroupForm extends Div {

    /**
     * Each instance creates its own parser for the group template, and every element and wrapper
     * below is looked up from it by template id.
     */
    protected TemplateResourceParser parser =
            new TemplateResourceParser("templates/fields/survey_field_group.htm");

    protected Div body;
    /**
     * 0-based position of this group; the heading shows it plus one, and item numbers are built
     * from it.
     */
    protected int priority;
    protected String formId;
    private boolean readonly;

    protected Element buttonUp;
    protected Element buttonDown;
    protected Element buttonAdd;
    protected Element buttonAddItem;

    protected Element buttonDelete;


    private final Element errorDiv;
    /**
     * Input components keyed "name", "description" and "asset"; setFields replaces the whole map.
     */
    private Map<String, Component> fields = new HashMap<>();
    private Div itemWrapper;
    /**
     * Must match the child order of itemWrapper, because deleteItem removes the wrapper child at
     * the list index where it finds the id.
     */
    private List<ItemForm> itemForms = new ArrayList<>();
    /**
     * Running count of item forms created here; it is only incremented, so deleting items never
     * lowers it.
     */
    private int populatedItems = 0;
    private SurveyGroupDTO defaultValue;
    private Element groupNameWrapper;
    private Div groupFieldWrapper;

    public GroupForm(int priority, SurveyGroupDTO defaultValue, boolean readonly) {

        StopWatch stopWatch = new StopWatch();

        stopWatch.start("그룹 렌더링");

        formId = UUIDUtil.uuidByTime();

        this.defaultValue = defaultValue;
        this.readonly = readonly;

        body = (Div) this.parser.getComponent();
        buttonUp = this.parser.getElementByTemplateId("button_up_group");
        buttonDown = this.parser.getElementByTemplateId("button_down_group");
        buttonAdd = this.parser.getElementByTemplateId("button_add_group");
        buttonAddItem = this.parser.getElementByTemplateId("button_add_item");
        buttonDelete = this.parser.getElementByTemplateId("button_delete_group");

        groupNameWrapper = this.parser.getElementByTemplateId("group_name");
        groupFieldWrapper = (Div) this.parser.getComponentByTemplateId("group_field_wrapper");

        itemWrapper = (Div) this.parser.getComponentByTemplateId("item_wrapper");

        errorDiv = this.parser.getElementByTemplateId("error_message");

        Component component = (Component) this.parser.getComponentByTemplateId("field_group_name");

        stopWatch.stop();
        stopWatch.start("아이템 폼 추가");
        // Item forms are added while the priority field still holds its default 0, and
        // withPriority below pushes the real group priority to each of them. A null default yields
        // one blank item.
        if (defaultValue == null) {
            addItemForm(null);
        } else {
            for (SurveyItemDTO item : defaultValue.getItems()) {
                addItemForm(item);
            }
        }

        stopWatch.stop();
        stopWatch.start("필드 셋팅");
        setFields(defaultValue);
        stopWatch.stop();

        stopWatch.start("필드 넘버링");
        // The first group gets no up, down or delete controls here.
        if (priority == 0) {
            ComponentHelper.hide(buttonUp, buttonDown, buttonDelete);
        }

        withPriority(priority);

        stopWatch.stop();

        add(body);

        // Hands the four timed stages to StopWatchUtil.
        StopWatchUtil.print(stopWatch);
    }

    private void setFields(SurveyGroupDTO dto) {

        // A null DTO is replaced by an empty one so a new group gets blank fields; name and
        // description default to empty strings, while asset may stay null.
        if (dto == null) {
            dto = new SurveyGroupDTO();
        }

        Map<String, Object> values = new HashMap<>();

        values.put("name", StringUtils.defaultString(dto.getName()));
        values.put("description", StringUtils.defaultString(dto.getDescription()));
        values.put("asset", dto.getAsset());

        Map<String, Component> components = SurveyFieldHelper.getComponentFieldMap(values, SurveyGroupDTO.class, readonly);

        fields = components;

        // Each component is wrapped in a full-width div that holds an fv-row div, then appended to
        // the group field area.
        for (Component component : components.values()) {
            Div fieldsDiv = ComponentHelper.div("w-100");
            Div fieldDiv = ComponentHelper.div(fieldsDiv, "fv-row mb-5");
            fieldDiv.add(component);
            groupFieldWrapper.add(fieldsDiv);
        }
    }

    public ItemForm addItemForm(SurveyItemDTO defaultValue) {

        // populatedItems++ passes the value before incrementing, so the first form gets 0 and the
        // next 1, even after deletions.
        ItemForm itemForm = new ItemForm(priority, populatedItems++, defaultValue, readonly);
        // The listeners below find the item by this id rather than by index, so they stay correct
        // after the item is moved.
        String itemId = itemForm.getFormId();

        // The intersection cast makes the lambda Serializable, so it can be serialized with the
        // component tree.
        itemForm.getDeleteButton().addEventListener("click", (DomEventListener & Serializable) e -> {
            deleteItem(itemId);
        });
        itemForm.getUpButton().addEventListener("click", (DomEventListener & Serializable) e -> {
            moveItemUp(itemId);
        });
        itemForm.getDownButton().addEventListener("click", (DomEventListener & Serializable) e -> {
            moveItemDown(itemId);
        });

        // Appended to both the list and the wrapper so their orders stay aligned; every item is
        // then renumbered.
        itemForms.add(itemForm);

        itemWrapper.add(itemForm);

        adjustItemForms();

        return itemForm;
    }

    public void deleteItem(String itemId) {

        // A group keeps at least one item, so deleting the only remaining one is ignored.
        if (itemForms.size() == 1) {
            return;
        }


        // 아이템 폼 삭제
        int priority = 0;
        // Counts the list index while searching, then removes the wrapper child at that same
        // index; an unknown id removes nothing.
        for (Iterator<ItemForm> iterator = itemForms.listIterator(); iterator.hasNext(); ) {
            if (iterator.next().getFormId().equals(itemId)) {
                iterator.remove();
                // 삭제 위치의 아이템 폼 삭제
                itemWrapper.getElement().removeChild(priority);
                break;
            }
            priority++;
        }

        // Renumbering closes the gap: with items A, B and C, deleting B leaves C at index 1.
        adjustItemForms();
    }

    public void moveItemUp(String itemId) {

        // Moving is ignored when there is a single item.
        if (itemForms.size() == 1) {
            return;
        }


        ItemForm itemForm = getItemForm(itemId);

        if (itemForm != null) {
            // 현재의 priority ( 0 베이스 priority 를 -1 함 )
            int priority = itemForm.getPriority() - 1;
            // The item's priority serves as its list index here. The up button is hidden on index
            // 0, so a click from that button never asks for index -1.
            moveItem(priority, itemForm);
        }
    }

    public void moveItemDown(String itemId) {

        if (itemForms.size() == 1) {
            return;
        }

        ItemForm itemForm = getItemForm(itemId);

        if (itemForm != null) {
            // 현재의 priority ( 0 베이스 priority 를 +1 함 )
            int priority = itemForm.getPriority() + 1;
            // The down button is hidden on the last item, so a click from it keeps the target
            // inside the list.
            moveItem(priority, itemForm);
        }
    }

    private void moveItem(int priority, ItemForm itemForm) {
        // Moves the DOM element first, then rebuilds itemForms the same way so both orders match
        // again.
        Element element = itemForm.getElement();

        // 현재 위치의 아이템 폼 삭제
        itemWrapper.getElement().removeChild(element);

        // 새로운 위치에 아이템 폼 삽입
        itemWrapper.getElement().insertChild(priority, element);

        // itemForms 위치 변경
        List<ItemForm> forms = new ArrayList<>();

        // Drops the moved form by form id, then inserts it at the target index. Example: for [A,
        // B, C], moving C up gives priority 1, then [A, B], then [A, C, B].
        for (ItemForm form : itemForms) {
            if (form.getFormId().equals(itemForm.getFormId()) == false) {
                forms.add(form);
            }
        }
        forms.add(priority, itemForm);

        // The list object is refilled rather than replaced, so references obtained through
        // getItemForms see the new order.
        itemForms.clear();
        itemForms.addAll(forms);

        this.adjustItemForms();
    }

    /**
     * Linear search by form id; it returns null when no item matches, and both move methods then
     * do nothing.
     */
    private ItemForm getItemForm(String itemId) {
        // 아이템 폼 찾기
        ItemForm itemForm = null;

        for (ItemForm form : itemForms) {
            if (form.getFormId().equals(itemId)) {
                itemForm = form;
                break;
            }
        }
        return itemForm;
    }

    public void adjustItemForms() {

        int priority = 0;

        int size = itemForms.size();

        // A lone item gets index 0, and its up, down and delete buttons are hidden.
        if (size == 1) {
            ItemForm itemForm = itemForms.get(0);
            itemForm.setPriority(this.priority, priority);
            itemForm.showHideDeleteButton(false, ButtonType.UP, ButtonType.DOWN, ButtonType.DELETE);
            itemForm.showHideDeleteButton(true);

            return;
        }

        // With three items, index 0 hides up and shows down and delete, index 1 shows all three,
        // and index 2 shows up and delete but hides down. An empty list leaves nothing to do.
        for (ItemForm itemForm : itemForms) {
            itemForm.setPriority(this.priority, priority);

            if (size > 1) {
                itemForm.showHideDeleteButton(true, ButtonType.DELETE);

                if (priority == 0) {
                    itemForm.showHideDeleteButton(false, ButtonType.UP);
                    itemForm.showHideDeleteButton(true, ButtonType.DOWN, ButtonType.DELETE);
                } else {
                    itemForm.showHideDeleteButton(true, ButtonType.UP, ButtonType.DELETE);
                    itemForm.showHideDeleteButton(priority < size - 1, ButtonType.DOWN);
                }
            }

            priority++;
        }
    }

    /**
     * Sets the group's position and updates the heading with the 1-based number, so priority 2
     * shows as 3. It then pushes the new group priority to every item and returns this for
     * chaining.
     */
    public GroupForm withPriority(int priority) {
        this.priority = priority;
        this.groupNameWrapper.setText(MessageSourceHelper.getMessage("Survey_Group_Name_Message", priority + 1));

        adjustItemForms();

        return this;
    }

    /**
     * Targets the group's own controls; ADD maps to buttonAdd, not to the add-item button.
     */
    public void showHideButton(boolean show, ButtonType... types) {
        for (ButtonType type : types) {
            switch (type) {
                case ADD:
                    ComponentHelper.showHide(show, buttonAdd);
                    break;
                case DELETE:
                    ComponentHelper.showHide(show, buttonDelete);
                    break;
                case UP:
                    ComponentHelper.showHide(show, buttonUp);
                    break;
                case DOWN:
                    ComponentHelper.showHide(show, buttonDown);
                    break;
            }
        }
    }


    /**
     * Only changes the field; the heading and item numbers stay as they were until withPriority is
     * called.
     */
    public void increasePriority() {
        priority++;
    }

    public void decreasePriority() {
        priority--;
    }

    /**
     * Builds a fresh DTO from the current field values; the asset component must be an AssetField,
     * and its first attached asset is taken.
     */
    public SurveyGroupDTO getValue() {
        String name = FormHelper.getValue(fields.get("name"));
        String description = FormHelper.getValue(fields.get("description"));
        AssetField assetField = (AssetField) fields.get("asset");
        AttachAsset asset = assetField.findFirstAttachAsset();

        List<SurveyItemDTO> items = new ArrayList<>();

        // Item numbers are 1-based "group.item" strings: group priority 2 with item priority 0
        // gives "3.1". Items are emitted in list order.
        int number = priority + 1;

        for (ItemForm itemForm : itemForms) {
            SurveyItemDTO item = itemForm.getSurveyItem().withNumber(number + "." + (itemForm.getPriority() + 1));
            items.add(item);
        }


        // The stored priority stays 0-based, unlike the displayed numbers.
        return new SurveyGroupDTO().withName(name)
                .withDescription(description)
                .withPriority(new BigDecimal(getPriority()))
                .withAsset(asset)
                .withItems(items);
    }

    /**
     * Hides all five group controls, including add-item, then locks every field and then each
     * item.
     */
    public void setReadonly() {
        // 버튼 숨김
        ComponentHelper.hide(buttonUp, buttonDown, buttonDelete, buttonAdd, buttonAddItem);

        // 모든 필드 입력 차단
        for (Component component : fields.values()) {
            FormHelper.setReadonly(component);
        }

        for (ItemForm item : CollectionUtils.emptyIfNull(getItemForms())) {
            item.setReadonly();
        }

    }

    public void hideAllErrorMessages() {
        // Clears the group's earlier messages, then each item clears its own.
        errorDiv.removeAllChildren();


        for (ItemForm itemForm : itemForms) {
            itemForm.hideAllErrorMessages();
        }
    }

    public boolean validate() {
        boolean validate = true;

        // Messages from a previous run are removed first so they do not pile up.
        hideAllErrorMessages();

        // The name component is expected to be a TextField.
        TextField name = (TextField) fields.get("name");

        if (StringUtils.isBlank(name.getValue())) {
            validate = false;

            SurveyFieldHelper.addErrorMessage(errorDiv, "error.message.cms.survey.group.name.required");
        }

        boolean itemValidate = true;
        List<Integer> errorItems = new ArrayList<>();

        // Every item is validated even after one fails, so each shows its own errors; the 0-based
        // priorities of failing items are collected for the summary.
        for (ItemForm item : getItemForms()) {
            if (item.validate() == false) {
                errorItems.add(item.getPriority());
                itemValidate = false;
            }
        }

        if (!itemValidate) {
            validate = false;
            // getErrorNumbers formats the collected priorities for the summary message.
            String errorNumbers = SurveyFieldHelper.getErrorNumbers(errorItems);
            SurveyFieldHelper.addErrorMessage(errorDiv, "error.message.cms.survey.item.validate", errorNumbers);
        }

        return validate;
    }

    public TemplateResourceParser getParser() {
        return parser;
    }

    public Div getBody() {
        return body;
    }

    public int getPriority() {
        return priority;
    }

    public String getFormId() {
        return formId;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public Element getButtonUp() {
        return buttonUp;
    }

    public Element getButtonDown() {
        return buttonDown;
    }

    public Element getButtonAdd() {
        return buttonAdd;
    }

    public Element getButtonAddItem() {
        return buttonAddItem;
    }

    public Element getButtonDelete() {
        return buttonDelete;
    }

    public Element getErrorDiv() {
        return errorDiv;
    }

    public Map<String, Component> getFields() {
        return fields;
    }

    public Div getItemWrapper() {
        return itemWrapper;
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass the wrapper and the
     * renumbering.
     */
    public List<ItemForm> getItemForms() {
        return itemForms;
    }

    /**
     * Counts every item form created here, including ones deleted since.
     */
    public int getPopulatedItems() {
        return populatedItems;
    }

    public SurveyGroupDTO getDefaultValue() {
        return defaultValue;
    }

    public Element getGroupNameWrapper() {
        return groupNameWrapper;
    }

    public Div getGroupFieldWrapper() {
        return groupFieldWrapper;
    }
}
