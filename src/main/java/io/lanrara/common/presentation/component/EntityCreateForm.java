package io.lanrara.common.presentation.component;

import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.component.validation.ValidationItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * The form that creates an entity, shown step by step. It holds copies of the detail form's
 * fields, so filling it leaves the detail form untouched.
 */
@Getter
@Setter
public class EntityCreateForm extends EntityFieldForm<EntityCreateForm> {

    /**
     * The detail form the fields were copied from.
     */
    protected EntityForm entityForm;

    /**
     * Steps in their order.
     */
    protected List<EntityCreateStep> steps = new ArrayList<>();

    public EntityCreateForm(EntityForm entityForm, Collection<EntityCreateStep> steps) {
        this.entityForm = entityForm;
        if (entityForm != null) {
            this.title = entityForm.getTitle();
            this.assignedEntityClass = entityForm.getAssignedEntityClass();
            for (Map.Entry<String, Field<?, ?>> entry : entityForm.getFields().entrySet()) {
                fields.put(entry.getKey(), (Field<?, ?>) entry.getValue().clone());
            }
            entityForm.getValidations().forEach((key, items) -> validations.put(key, new ArrayList<>(items)));
        }
        if (steps != null) {
            this.steps.addAll(steps);
            this.steps.sort(Comparator.comparingInt(EntityCreateStep::getOrder));
        }
    }

    public int getStepCount() {
        return steps.size();
    }

    /**
     * The step at the 1-based position; positions below 1 give the first step, and null when
     * there is no such step.
     */
    public EntityCreateStep getStep(int order) {
        int index = Math.max(order, 1) - 1;
        return index < steps.size() ? steps.get(index) : null;
    }

    /**
     * For each step a one-entry map from its title to its subtitle.
     */
    public List<Map<String, String>> getStepTitles() {
        List<Map<String, String>> titles = new ArrayList<>();
        for (EntityCreateStep step : steps) {
            Map<String, String> title = new LinkedHashMap<>();
            title.put(step.getTitle(), step.getSubTitle());
            titles.add(title);
        }
        return titles;
    }

    /**
     * Validates the fields of the step at the 1-based position.
     */
    public ValidationError validateCreateForm(int order) {
        EntityCreateStep step = getStep(order);
        List<Field<?, ?>> targets = new ArrayList<>();
        if (step != null) {
            for (String propertyName : step.getFieldNames()) {
                Field<?, ?> field = fields.get(propertyName);
                if (field != null) {
                    targets.add(field);
                }
            }
        }
        return validateFields(targets);
    }

    /**
     * Adds the fields to the form and to the first step at the given field order, so order 0
     * puts them before the fields of positive order.
     */
    public void addFields(int fieldOrder, Field<?, ?>... added) {
        for (Field<?, ?> field : added) {
            if (field == null) {
                continue;
            }
            fields.put(field.getPropertyName(), field);
            if (!steps.isEmpty()) {
                steps.get(0).addFieldName(fieldOrder, field.getPropertyName());
            }
        }
    }

    /**
     * Validates the named fields.
     */
    public ValidationError validationFields(String... propertyNames) {
        List<Field<?, ?>> targets = new ArrayList<>();
        for (String propertyName : propertyNames) {
            Field<?, ?> field = fields.get(propertyName);
            if (field != null) {
                targets.add(field);
            }
        }
        return validateFields(targets);
    }

    /**
     * Keeps only the named fields in the steps; with removeOthers the other fields leave the form.
     */
    public void adjustFields(List<String> propertyNames, boolean removeOthers) {
        if (propertyNames == null) {
            return;
        }
        for (EntityCreateStep step : steps) {
            step.getFieldNamesByOrder().values().forEach(names -> names.retainAll(propertyNames));
            step.getFieldNamesByOrder().values().removeIf(List::isEmpty);
        }
        if (removeOthers) {
            fields.keySet().retainAll(propertyNames);
        }
    }

    /**
     * Adds the other form's fields, validations and steps; a step of the same title takes the
     * other step's fields.
     */
    public EntityCreateForm mergeEntityCreateForm(EntityCreateForm other) {
        other.getFields().forEach((propertyName, field) -> fields.putIfAbsent(propertyName, (Field<?, ?>) field.clone()));
        other.getValidations().forEach((key, items) -> {
            List<ValidationItem> own = validations.computeIfAbsent(key, k -> new ArrayList<>());
            items.stream().filter(item -> !own.contains(item)).forEach(own::add);
        });
        for (EntityCreateStep step : other.getSteps()) {
            EntityCreateStep same = steps.stream().filter(s -> Objects.equals(s.getTitle(), step.getTitle())).findFirst().orElse(null);
            if (same == null) {
                steps.add(step.copy());
            } else {
                step.getFieldNamesByOrder().forEach((order, names) -> names.forEach(name -> same.addFieldName(order, name)));
            }
        }
        steps.sort(Comparator.comparingInt(EntityCreateStep::getOrder));
        return this;
    }

    /**
     * A copy with its own fields and steps, to fill without touching this form.
     */
    @Override
    public EntityCreateForm clone() {
        EntityCreateForm form = new EntityCreateForm(null, null);
        form.entityForm = entityForm;
        form.id = id;
        form.title = title;
        form.subTitle = subTitle;
        form.helpText = helpText;
        form.error = error;
        form.readOnly = readOnly;
        form.editable = editable;
        form.breadCrumb = breadCrumb;
        form.assignedEntityClass = assignedEntityClass;
        for (Map.Entry<String, Field<?, ?>> entry : fields.entrySet()) {
            form.fields.put(entry.getKey(), (Field<?, ?>) entry.getValue().clone());
        }
        validations.forEach((key, items) -> form.validations.put(key, new ArrayList<>(items)));
        form.mutedValidations.addAll(mutedValidations);
        form.properties.putAll(properties);
        form.referenceParameters.putAll(referenceParameters);
        for (EntityCreateStep step : steps) {
            form.steps.add(step.copy());
        }
        return form;
    }
}
