/*
 * Edits a survey as an ordered list of GroupForm components inside a div loaded from the
 * survey_field template, and exposes them as one SurveyGroupWrapper value. The groupForms list and
 * the wrapper's DOM children are kept in the same order. After every add, move or delete,
 * adjustGroupForms sets each form's priority to its list index and updates which move and delete
 * buttons are visible. Reading the value rebuilds a wrapper from the forms each time, and validate
 * checks every form and reports the failing groups by 1-based number.
 */
package io.lanrara.admin.view.theme.metronic.fields.survey;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.customfield.CustomField;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.theme.metronic.fields.ValidateField;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.field.SurveyGroupField;
import io.lanrara.common.presentation.component.field.survey.SurveyGroupDTO;
import io.lanrara.common.presentation.component.field.survey.SurveyGroupWrapper;
import io.lanrara.common.util.StopWatchUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StopWatch;

@Tag("div")
public class SurveyField extends CustomField<SurveyGroupWrapper> implements ValidateField {
    private static final Logger log = LoggerFactory.getLogger(SurveyField.class);
    /**
     * Forms in display order; once adjustGroupForms has run, a form's index in this list is its
     * priority.
     */
    private final List<GroupForm> groupForms = new ArrayList<>();
    /**
     * Counter handed to each new GroupForm; it only grows, including across reset.
     */
    private int totalPopulated = 0;
    private final String name;
    private final String propertyName;
    private final boolean required;
    private final boolean readOnly;
    /**
     * The value that reset and clear rebuild the forms from.
     */
    private SurveyGroupWrapper defaultValue;
    private Div groupWrapper;
    /**
     * Container for error messages; hideAllErrorMessages empties it and setErrorMessage appends to
     * it.
     */
    private final Element errorDiv;

    public SurveyField(SurveyGroupField field, SurveyGroupWrapper defaultValue) {
        super(defaultValue);
        this.defaultValue = defaultValue;
        this.propertyName = field.getPropertyName();
        this.name = field.getName();
        this.readOnly = field.isReadOnly();
        this.required = field.isRequired();
        setRequiredIndicatorVisible(field.isRequired());

        TemplateResourceParser parser = new TemplateResourceParser("templates/fields/survey_field.htm");
        // The template root is cast to Div and group forms are appended into it, so other template
        // children may come before the first form.
        this.groupWrapper = (Div) parser.getComponent();
        this.errorDiv = parser.getElementByTemplateId("error_message");
        add(groupWrapper);

        // 설문그룹이 없으면 새로운 그룹 추가
        if (defaultValue != null && !defaultValue.isEmpty()) {
            setPresentationValue(defaultValue);
        } else {
            addGroupForm(null);
        }

        // In read-only mode addGroupForm attaches no button listeners, and each created form is
        // also switched to read-only here.
        if (readOnly) {
            for (GroupForm group : CollectionUtils.emptyIfNull(groupForms)) {
                group.setReadonly();
            }
        }
    }

    @Override
    public boolean validate() {
        boolean valid = true;
        // Clears messages from any earlier validation first, because setErrorMessage appends
        // rather than replaces.
        hideAllErrorMessages();
        List<Integer> errorForms = new ArrayList<>();

        // Every form is validated rather than stopping at the first failure, so all failing groups
        // are reported; for example, failures at priorities 0 and 2 give the argument "1, 3".
        for (GroupForm form : groupForms) {
            int priority = form.getPriority();
            if (!form.validate()) {
                errorForms.add(priority);
                valid = false;
            }
        }

        if (!valid) {
            String errorNumbers = SurveyFieldHelper.getErrorNumbers(errorForms);
            setErrorMessage(MessageSourceHelper.getMessage("error.message.cms.survey.group.validate", errorNumbers));
        }

        // Goes through the override below, which sets the element's invalid property directly.
        setInvalid(!valid);
        return valid;
    }

    @Override
    protected SurveyGroupWrapper generateModelValue() {
        // Groups are added in list order, so the model value keeps the on-screen order.
        SurveyGroupWrapper group = new SurveyGroupWrapper();
        for (GroupForm groupForm : groupForms) {
            group.addGroups(groupForm.getValue());
        }
        return group;
    }

    @Override
    protected void setPresentationValue(SurveyGroupWrapper wrapper) {
        // A null wrapper adds nothing; otherwise groups are added in the order the wrapper returns
        // them, each addition is timed, and the timings are printed.
        if (wrapper != null) {
            StopWatch stopWatch = new StopWatch();
            for (SurveyGroupDTO group : wrapper.getGroups()) {
                stopWatch.start("Group" + group.getPriority());
                addGroupForm(group);
                stopWatch.stop();
            }
            StopWatchUtil.print(stopWatch);
            if (stopWatch.isRunning()) {
                stopWatch.stop();
            }
        }
    }

    private GroupForm addGroupForm(SurveyGroupDTO defaultValue) {
        // The counter value is used before it is incremented, so the first form created gets 0.
        GroupForm group = new GroupForm(totalPopulated++, defaultValue, readOnly);
        groupWrapper.add(group);

        // Handlers capture the form id rather than its position, because moves and deletes change
        // positions; on each click the id is resolved back to the current form.
        String groupId = group.getFormId();
        // 접근모드가 ReadOnly 가 아닌 경우에만 버튼 이벤트 추가
        if (!readOnly) {
            Element upButton = group.getButtonUp();
            Element downButton = group.getButtonDown();
            Element addButton = group.getButtonAdd();
            Element addItemButton = group.getButtonAddItem();
            Element deleteButton = group.getButtonDelete();
            // The intersection cast makes each lambda Serializable, so the listener can be kept in
            // the serializable Vaadin session state.
            upButton.addEventListener("click", (DomEventListener & Serializable) e -> moveGroupUp(groupId));
            downButton.addEventListener("click", (DomEventListener & Serializable) e -> moveGroupDown(groupId));
            // The add button appends a new blank group through this same method, so that group
            // also gets its own listeners.
            addButton.addEventListener("click", (DomEventListener & Serializable) e -> addGroupForm(null));
            addItemButton.addEventListener("click", (DomEventListener & Serializable) e -> group.addItemForm(null));
            deleteButton.addEventListener("click", (DomEventListener & Serializable) e -> deleteGroup(groupId));
        }

        // Registering the form in groupForms also renumbers priorities and updates button
        // visibility.
        addGroupForms(group);
        return group;
    }

    public void moveGroupUp(String groupId) {
        // With only one group there is nowhere to move it; an unknown id is ignored.
        if (groupForms.size() == 1) return;

        GroupForm groupForm = getGroupForm(groupId);
        if (groupForm != null) {
            // Up is shown only for forms after the first, so a click gives a target index of at
            // least 0; a direct call for the first form would pass -1 to moveForm.
            int newPriority = groupForm.getPriority() - 1;
            moveForm(newPriority, groupForm);
        }
    }

    public void moveGroupDown(String groupId) {
        if (groupForms.size() == 1) return;

        GroupForm groupForm = getGroupForm(groupId);
        if (groupForm != null) {
            // Down is shown only for forms that are not last, which keeps the target index inside
            // the list.
            int newPriority = groupForm.getPriority() + 1;
            moveForm(newPriority, groupForm);
        }
    }

    private void moveForm(int newPriority, GroupForm groupForm) {
        Element element = groupForm.getElement();

        // Position of the first group among the wrapper's children, taken before the removal so
        // that leading template children are skipped. Example: one leading child and forms A, B, C
        // (offset 1); moving C up to priority 1 removes C and inserts it at child index 2, giving
        // A, C, B.
        int offset = groupWrapper.getElement().indexOfChild(groupForms.get(0).getElement());
        // 그룹폼 삭제
        groupWrapper.getElement().removeChild(element);
        // 그룹 Wrapper에 새로운 위치에 넣기
        groupWrapper.getElement().insertChild(offset + newPriority, element);

        // 그룹 리스트 처리
        List<GroupForm> forms = new ArrayList<>();
        // The list is rebuilt without the moved form, which is then inserted at its new index to
        // match the DOM order; adjustGroupForms then renumbers.
        for (GroupForm form : groupForms) {
            if (!form.getFormId().equals(groupForm.getFormId())) {
                forms.add(form);
            }
        }
        forms.add(newPriority, groupForm);
        groupForms.clear();
        groupForms.addAll(forms);
        adjustGroupForms();
    }

    /**
     * Linear search by form id; returns null when no form matches.
     */
    protected GroupForm getGroupForm(String groupId) {
        GroupForm groupForm = null;
        for (GroupForm form : groupForms) {
            if (form.getFormId().equals(groupId)) {
                groupForm = form;
                break;
            }
        }
        return groupForm;
    }

    protected void deleteGroup(String groupId) {
        // The last remaining group cannot be deleted.
        if (groupForms.size() == 1) return;

        // The DOM child index starts at 1, so the form at list index i is taken to be wrapper
        // child i + 1, meaning one child is counted before the groups.
        int priority = 1;
        Iterator<GroupForm> iterator = groupForms.listIterator();
        while(iterator.hasNext()) {
            GroupForm form = iterator.next();
            if (form.getFormId().equals(groupId)) {
                iterator.remove();
                groupWrapper.getElement().removeChild(priority);
                break;
            }
            priority++;
        }

        adjustGroupForms();
    }

    private void addGroupForms(GroupForm group) {
        // The very first form is forced to priority 0 and added without renumbering or any button
        // update.
        if (CollectionUtils.isEmpty(groupForms)) {
            groupForms.add(group.withPriority(0));
        } else {
            int priority = group.getPriority();
            // A priority inside the current size inserts the form there and shifts later forms
            // along; otherwise the form is appended. The renumbering that follows makes priorities
            // equal list indices again.
            if (groupForms.size() > priority) {
                groupForms.add(priority, group);
            } else {
                groupForms.add(group);
            }
            adjustGroupForms();
        }
    }

    private void adjustGroupForms() {
        int priority = 0;
        int size = groupForms.size();
        if (groupForms.size() == 0) return;

        // A single form gets a false visibility flag for UP, DOWN and DELETE, which matches the
        // early returns in the move and delete methods.
        if (groupForms.size() == 1) {
            GroupForm form = groupForms.get(0);
            form.withPriority(0);
            form.showHideButton(false, ButtonType.UP, ButtonType.DOWN, ButtonType.DELETE);
        } else {
            for (GroupForm form : groupForms) {
                form.withPriority(priority);

                // With several forms, the first gets no UP, the last gets no DOWN (priority < size
                // - 1 is false only at the end), and every form gets DELETE; for example, with
                // three forms, priority 2 shows only UP and DELETE.
                if (priority == 0) {
                    form.showHideButton(false, ButtonType.UP);
                    form.showHideButton(true, ButtonType.DOWN, ButtonType.DELETE);
                } else {
                    form.showHideButton(true, ButtonType.UP, ButtonType.DELETE);
                    form.showHideButton(priority < size - 1, ButtonType.DOWN);
                }

                priority++;
            }
        }
    }

    /**
     * Hides or shows the whole field through ComponentHelper on its root element.
     */
    public void setHidden(boolean hidden) {
        if (hidden) {
            ComponentHelper.hide(getElement());
        } else {
            ComponentHelper.show(getElement());
        }
    }

    @Override
    public void setInvalid(boolean invalid) {
        getElement().setProperty("invalid", invalid);
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        // Appends a message div and logs the text at warn level; repeated calls stack messages
        // until hideAllErrorMessages runs.
        SurveyFieldHelper.addErrorMessage(errorDiv, errorMessage);
        log.warn(errorMessage);
    }

    public void hideAllErrorMessages() {
        // Clears the field-level messages first, then each group's own messages.
        errorDiv.removeAllChildren();
        for (GroupForm form : groupForms) {
            form.hideAllErrorMessages();
        }
    }

    public void reset() {
        hideAllErrorMessages();
        // Only form elements are removed from the wrapper, so other template children stay in
        // place for the rebuild.
        for (GroupForm form : groupForms) {
            groupWrapper.getElement().removeChild(form.getElement());
        }
        groupForms.clear();
        // Rebuilds exactly as the constructor does, from the stored default value or from a single
        // blank group.
        if (defaultValue != null && !defaultValue.isEmpty()) {
            setPresentationValue(defaultValue);
        } else {
            addGroupForm(null);
        }
    }

    @Override
    public SurveyGroupWrapper getValue() {
        return generateModelValue();
    }

    @Override
    public SurveyGroupWrapper getEmptyValue() {
        return new SurveyGroupWrapper();
    }

    @Override
    public void clear() {
        reset();
    }
}
