package io.lanrara.common.presentation.component;

import io.lanrara.common.presentation.component.button.FormButton;
import io.lanrara.common.presentation.component.config.FieldGroupConfig;
import io.lanrara.common.presentation.component.config.TabConfig;
import io.lanrara.common.presentation.component.field.DerivedView;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.type.FormActionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

/**
 * The detail form of an entity: its fields laid out in tabs and field groups, the buttons of the
 * form and the values of one entity.
 * <p>
 * The field map holds every field of the tabs under its property name; {@link #analyseTabs()}
 * orders the tabs and groups and rebuilds it after the layout changed.
 */
@Getter
@Setter
public class EntityForm extends EntityFieldForm<EntityForm> implements Cloneable {

    protected List<Tab> tabs = new ArrayList<>();

    /**
     * Comma separated property names whose values the section header shows beside the title.
     */
    protected String headerProperty;

    protected LinkedHashMap<String, String[]> attributes = new LinkedHashMap<>();

    protected boolean useSectionHeader;

    /**
     * Views shown or hidden by field values, by the deciding value, gathered from the fields.
     */
    protected Map<String, List<DerivedView>> derivedViews = new LinkedHashMap<>();

    protected Map<FormActionType, List<FormButton<?>>> buttons = new LinkedHashMap<>();

    @Override
    public boolean useSectionHeader() {
        return useSectionHeader;
    }

    public Map<String, Tab> getTabMap() {
        Map<String, Tab> map = new LinkedHashMap<>();
        for (Tab tab : tabs) {
            map.put(tab.getId(), tab);
        }
        return map;
    }

    /**
     * Adds the tabs (a tab with a known id merges its groups into the existing one) and their
     * fields.
     */
    public EntityForm addTab(Tab... added) {
        for (Tab tab : added) {
            Tab existing = getTabMap().get(tab.getId());
            if (existing == null) {
                tabs.add(tab);
            } else if (existing != tab) {
                for (FieldGroup fieldGroup : tab.getFieldGroups()) {
                    existing.addFieldGroup(fieldGroup);
                }
            }
            for (Field<?, ?> field : tab.getFields()) {
                fields.put(field.getPropertyName(), field);
            }
        }
        return this;
    }

    /**
     * Removes the tab at the position and its fields.
     */
    public void removeTab(int index) {
        Tab tab = tabs.remove(index);
        for (Field<?, ?> field : tab.getFields()) {
            fields.remove(field.getPropertyName(), field);
        }
    }

    /**
     * Orders tabs, groups and fields by their order and rebuilds the field map from the tabs.
     */
    public void analyseTabs() {
        tabs.sort(Comparator.comparingInt(Tab::getOrder));
        LinkedHashMap<String, Field<?, ?>> rebuilt = new LinkedHashMap<>();
        for (Tab tab : tabs) {
            tab.sort();
            for (Field<?, ?> field : tab.getFields()) {
                rebuilt.put(field.getPropertyName(), field);
            }
        }
        fields = rebuilt;
    }

    /**
     * Adds the fields to the tab and group the configurations name, creating them when missing.
     */
    public EntityForm addFields(TabConfig tabConfig, FieldGroupConfig groupConfig, Field<?, ?>... added) {
        FieldGroup fieldGroup = getOrCreateFieldGroup(getOrCreateTab(tabConfig), groupConfig);
        for (Field<?, ?> field : added) {
            fieldGroup.removeFields(field.getPropertyName());
            fieldGroup.addField(field);
            fields.put(field.getPropertyName(), field);
        }
        return this;
    }

    /**
     * Moves the named fields into the tab and group the configurations name.
     */
    public EntityForm moveFields(TabConfig tabConfig, FieldGroupConfig groupConfig, String... propertyNames) {
        List<Field<?, ?>> moved = new ArrayList<>();
        for (String propertyName : propertyNames) {
            Field<?, ?> field = fields.get(propertyName);
            if (field != null) {
                removeFromGroups(propertyName);
                moved.add(field);
            }
        }
        return addFields(tabConfig, groupConfig, moved.toArray(new Field<?, ?>[0]));
    }

    public void removeFields(String... propertyNames) {
        for (String propertyName : propertyNames) {
            removeFromGroups(propertyName);
            fields.remove(propertyName);
        }
    }

    private void removeFromGroups(String propertyName) {
        for (Tab tab : tabs) {
            for (FieldGroup fieldGroup : tab.getFieldGroups()) {
                fieldGroup.removeFields(propertyName);
            }
        }
    }

    private Tab getOrCreateTab(TabConfig config) {
        String id = StringUtils.isNotEmpty(config.getId()) ? config.getId() : config.getType().getId();
        Tab tab = getTabMap().get(id);
        if (tab == null) {
            tab = new Tab().withId(id)
                    .withName(StringUtils.isNotEmpty(config.getName()) ? config.getName() : config.getType().getName())
                    .withOrder(config.getOrder() == -9999 ? config.getType().getOrder() : config.getOrder());
            tabs.add(tab);
            tabs.sort(Comparator.comparingInt(Tab::getOrder));
        }
        return tab;
    }

    private FieldGroup getOrCreateFieldGroup(Tab tab, FieldGroupConfig config) {
        String id = StringUtils.isNotEmpty(config.getId()) ? config.getId() : config.getType().getId();
        FieldGroup fieldGroup = tab.getFieldGroupMap().get(id);
        if (fieldGroup == null) {
            fieldGroup = new FieldGroup();
            fieldGroup.setId(id);
            fieldGroup.setName(StringUtils.isNotEmpty(config.getName()) ? config.getName() : config.getType().getName());
            fieldGroup.setOrder(config.getOrder() == -9999 ? config.getType().getOrder() : config.getOrder());
            fieldGroup.setHelpText(config.getHelpText());
            fieldGroup.setTooltip(config.getTooltip());
            tab.addFieldGroup(fieldGroup);
            tab.sort();
        }
        return fieldGroup;
    }

    /**
     * Takes over the tabs, fields, validations and derived views of the other form; fields of the
     * other form replace fields of the same property name.
     */
    public EntityForm mergeEntityForm(EntityForm other) {
        if (other == null) {
            return this;
        }
        for (Tab tab : other.getTabs()) {
            for (Field<?, ?> field : tab.getFields()) {
                removeFromGroups(field.getPropertyName());
            }
            addTab(tab.copy());
        }
        for (Map.Entry<String, Field<?, ?>> entry : other.getFields().entrySet()) {
            fields.putIfAbsent(entry.getKey(), entry.getValue().clone());
        }
        other.getValidations().forEach((key, items) -> validations.put(key, new ArrayList<>(items)));
        addDerivedViews(other.getDerivedViews());
        analyseTabs();
        return this;
    }

    /**
     * A new form holding copies of this form's fields, each named prefix + "_" + its property
     * name (e.g. "CREDIT_POINT" turns "amount" into "CREDIT_POINT_amount"), gathered in the field
     * group the configuration names, in the tabs where the fields stand. Validations follow the
     * renamed fields. Used to merge one presentation several times into a form.
     */
    public EntityForm cloneWithPrefix(FieldGroupConfig groupConfig, String prefix) {
        EntityForm form = new EntityForm();
        for (Tab tab : tabs) {
            TabConfig tabConfig = new TabConfig().withId(tab.getId()).withName(tab.getName()).withOrder(tab.getOrder());
            for (Field<?, ?> field : tab.getFields()) {
                Field<?, ?> copy = field.clone();
                copy.setPropertyName(prefix + "_" + field.getPropertyName());
                form.addFields(tabConfig, groupConfig, copy);
            }
        }
        validations.forEach((propertyName, items) -> form.validations.put(prefix + "_" + propertyName, new ArrayList<>(items)));
        form.analyseTabs();
        return form;
    }

    public void addDerivedViews(Map<String, List<DerivedView>> views) {
        views.forEach((value, list) -> derivedViews.computeIfAbsent(value, key -> new ArrayList<>()).addAll(list));
    }

    public EntityForm addButton(FormActionType actionType, FormButton<?>... added) {
        buttons.computeIfAbsent(actionType, key -> new ArrayList<>()).addAll(Arrays.asList(added));
        return this;
    }

    /**
     * A copy to fill with one entity's values: tabs, groups and fields are copied, so the copy can
     * change without touching this form.
     */
    @Override
    public EntityForm clone() throws CloneNotSupportedException {
        EntityForm form = (EntityForm) super.clone();
        IdentityHashMap<Field<?, ?>, Field<?, ?>> copies = new IdentityHashMap<>();
        form.fields = new LinkedHashMap<>();
        for (Map.Entry<String, Field<?, ?>> entry : fields.entrySet()) {
            Field<?, ?> copy = (Field<?, ?>) entry.getValue().clone();
            copies.put(entry.getValue(), copy);
            form.fields.put(entry.getKey(), copy);
        }
        form.tabs = new ArrayList<>();
        for (Tab tab : tabs) {
            Tab tabCopy = new Tab().withId(tab.getId()).withName(tab.getName()).withOrder(tab.getOrder());
            for (FieldGroup fieldGroup : tab.getFieldGroups()) {
                FieldGroup groupCopy = fieldGroup.clone("");
                groupCopy.getFields().clear();
                for (Field<?, ?> field : fieldGroup.getFields()) {
                    Field<?, ?> copy = copies.get(field);
                    groupCopy.getFields().add(copy != null ? copy : (Field<?, ?>) field.clone());
                }
                tabCopy.getFieldGroups().add(groupCopy);
            }
            form.tabs.add(tabCopy);
        }
        form.attributes = new LinkedHashMap<>(attributes);
        form.validations = new LinkedHashMap<>();
        validations.forEach((key, items) -> form.validations.put(key, new ArrayList<>(items)));
        form.mutedValidations = new java.util.HashSet<>(mutedValidations);
        form.properties = new LinkedHashMap<>(properties);
        form.referenceParameters = new LinkedHashMap<>(referenceParameters);
        form.derivedViews = new LinkedHashMap<>();
        form.addDerivedViews(derivedViews);
        form.buttons = new LinkedHashMap<>();
        buttons.forEach((key, list) -> form.buttons.put(key, new ArrayList<>(list)));
        return form;
    }

    /**
     * @return whether the form carries the named attribute
     */
    public boolean containsAttribute(String name) {
        return attributes != null && attributes.containsKey(name);
    }

    public EntityForm withHeaderProperty(String headerProperty) {
        this.headerProperty = headerProperty;
        return this;
    }

    public EntityForm withAttributes(LinkedHashMap<String, String[]> attributes) {
        this.attributes = attributes;
        return this;
    }

    public EntityForm withUseSectionHeader(boolean useSectionHeader) {
        this.useSectionHeader = useSectionHeader;
        return this;
    }
}
