package io.lanrara.common.presentation.component.metadata;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityCreateStep;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.FieldGroup;
import io.lanrara.common.presentation.component.Tab;
import io.lanrara.common.presentation.component.field.DateField;
import io.lanrara.common.presentation.component.field.DateTimeField;
import io.lanrara.common.presentation.component.field.EnumerationField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.presentation.type.MainActionType;
import io.lanrara.common.presentation.type.MaskingType;
import io.lanrara.common.presentation.type.ModifiableType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Everything the generated views know about one entity class: its detail form and create form,
 * its grid columns, the actions it offers, custom fields, history and data transfer settings.
 * Built by EntityMetadataAnalyzer from the AdminEntity annotations and cached by class name.
 */
@Getter
@Setter
public class EntityMetadata implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String className;

    protected String cacheKey;

    protected EntityForm entityForm;

    protected EntityCreateForm entityCreateForm;

    protected List<HeaderField> headerFields = new ArrayList<>();

    protected boolean supportDeleteAll = true;

    protected MainActionType[] mainActionTypes = {MainActionType.ADD};

    protected FormActionType[] entityFormActionTypes = {FormActionType.SAVE};

    protected String massIndexer;

    protected String massIndexEntityClassName;

    protected boolean revisionHistory;

    protected boolean activeHistory;

    protected boolean hiddenHistory;

    protected String serviceId;

    protected boolean supportComment;

    /**
     * Property that holds the custom field values, and the parent id the definitions belong to.
     */
    protected String customFieldProperty;

    protected String customFieldParentId;

    protected boolean simpleCustomField;

    /**
     * Form property names ("CUSTOM_FIELD||name") of the custom fields.
     */
    protected List<String> customFieldPropertyNames = new ArrayList<>();

    /**
     * Form property names of the custom fields shown as grid columns.
     */
    protected List<String> customFieldHeaderNames = new ArrayList<>();

    protected DataTransferConfig dataTransferConfig = new DataTransferConfig(null);

    protected DataTransferProperties exportableFields;

    protected DataTransferProperties importableFields;

    protected String sampleCsv;

    protected boolean supportModifyAll;

    protected List<Field<?, ?>> modifyAllFields = new ArrayList<>();

    /**
     * True when the entity class declares custom fields (AdminEntity.customField).
     */
    public static boolean isCustomFieldEnabled(String className) {
        try {
            AdminEntity entity = Class.forName(className).getDeclaredAnnotation(AdminEntity.class);
            return entity != null && StringUtils.isNotEmpty(entity.customField().value());
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public boolean isSupportCustomField() {
        return StringUtils.isNotEmpty(customFieldProperty);
    }

    /**
     * Custom field property for the search form; empty when the entity has none.
     */
    public String getCustomFieldProperty() {
        return StringUtils.defaultString(customFieldProperty);
    }

    public void addCustomFieldPropertyName(String propertyName) {
        if (!customFieldPropertyNames.contains(propertyName)) {
            customFieldPropertyNames.add(propertyName);
        }
    }

    public void addCustomFieldHeaderName(String propertyName) {
        if (!customFieldHeaderNames.contains(propertyName)) {
            customFieldHeaderNames.add(propertyName);
        }
    }

    /**
     * Grid column property names of the custom fields mapped to their custom field keys (the part
     * after "CUSTOM_FIELD||").
     */
    public Map<String, String> getCustomFieldHeaderProperties() {
        Map<String, String> properties = new LinkedHashMap<>();
        for (String name : customFieldHeaderNames) {
            properties.put(name, StringUtils.substringAfter(name, "CUSTOM_FIELD||"));
        }
        return properties;
    }

    public boolean isEnableExport() {
        return dataTransferConfig != null && dataTransferConfig.isEnableExport();
    }

    public boolean isEnableImport() {
        return dataTransferConfig != null && dataTransferConfig.isEnableImport();
    }

    /**
     * Offers the create action on the list, whatever the annotation said.
     */
    public void setEnableCreateOnList() {
        MainActionType[] types = ArrayUtils.removeElement(mainActionTypes == null ? new MainActionType[0] : mainActionTypes,
                MainActionType.NONE);
        if (!ArrayUtils.contains(types, MainActionType.ADD)) {
            types = ArrayUtils.add(types, MainActionType.ADD);
        }
        this.mainActionTypes = types;
    }

    public void addHeaderField(HeaderField headerField) {
        headerFields.removeIf(existing -> StringUtils.equals(existing.getPropertyName(), headerField.getPropertyName()));
        headerFields.add(headerField);
    }

    /**
     * Sorts the grid columns by order; columns of equal order keep their place.
     */
    public void sortHeaderFields() {
        headerFields.sort(Comparator.comparingInt(HeaderField::getOrder));
    }

    public List<String> getHeaderFieldNames() {
        List<String> names = new ArrayList<>();
        for (HeaderField headerField : headerFields) {
            names.add(headerField.getPropertyName());
        }
        return names;
    }

    /**
     * The form field of that property, or null.
     */
    public Field<?, ?> getField(String propertyName) {
        return entityForm == null ? null : entityForm.getFields().get(propertyName);
    }

    public boolean hasField(String propertyName) {
        return getField(propertyName) != null;
    }

    /**
     * Copies of the form fields of the given properties that exist, in the given order (the callers rename and fill
     * them for forms of their own; the metadata, cached and shared, keeps its fields).
     */
    public List<Field<?, ?>> getFields(String... propertyNames) {
        List<Field<?, ?>> fields = new ArrayList<>();
        for (String propertyName : propertyNames) {
            Field<?, ?> field = getField(propertyName);
            if (field != null) {
                fields.add((Field<?, ?>) field.clone());
            }
        }
        return fields;
    }

    /**
     * The value as the grid shows it: masked when the field of that property is masked.
     */
    public String getMaskedValue(String propertyName, String value) {
        Field<?, ?> field = getField(propertyName);
        return field == null ? value : field.getMaskedValue(value);
    }

    /**
     * Custom option keys the enumeration fields take their options from.
     */
    public Set<String> getEnumerationKeys() {
        Set<String> keys = new LinkedHashSet<>();
        if (entityForm != null) {
            for (Field<?, ?> field : entityForm.getFields().values()) {
                if (field instanceof EnumerationField && StringUtils.isNotBlank(((EnumerationField) field).getCustomOptionKey())) {
                    keys.add(((EnumerationField) field).getCustomOptionKey());
                }
            }
        }
        return keys;
    }

    public void setEntityForm(EntityForm entityForm) {
        this.entityForm = entityForm;
    }

    /**
     * A copy of the create form for each caller to fill (the metadata is cached and shared).
     */
    public EntityCreateForm getEntityCreateForm() {
        return entityCreateForm == null ? null : entityCreateForm.clone();
    }

    /**
     * Sets the detail form and builds the create form from the given steps, in step order.
     */
    public void setEntityForm(EntityForm entityForm, Map<String, EntityCreateStep> entityCreateSteps) {
        this.entityForm = entityForm;
        List<EntityCreateStep> steps = new ArrayList<>(entityCreateSteps.values());
        steps.sort(Comparator.comparingInt(EntityCreateStep::getOrder));
        this.entityCreateForm = new EntityCreateForm(entityForm, steps);
    }

    /**
     * Replaces the form fields of the same property names with the given fields, in the form and
     * in the grid columns.
     */
    public void overrideFieldMetadata(Field<?, ?>... fields) {
        if (entityForm == null || fields == null) {
            return;
        }
        for (Field<?, ?> field : fields) {
            String propertyName = field.getPropertyName();
            if (!entityForm.getFields().containsKey(propertyName)) {
                continue;
            }
            entityForm.getFields().put(propertyName, field);
            for (Tab tab : entityForm.getTabs()) {
                for (FieldGroup fieldGroup : tab.getFieldGroups()) {
                    List<Field<?, ?>> groupFields = fieldGroup.getFields();
                    for (int i = 0; i < groupFields.size(); i++) {
                        if (StringUtils.equals(groupFields.get(i).getPropertyName(), propertyName)) {
                            groupFields.set(i, field);
                        }
                    }
                }
            }
            if (entityCreateForm != null && entityCreateForm.getFields().containsKey(propertyName)) {
                entityCreateForm.getFields().put(propertyName, field.clone());
            }
            for (HeaderField headerField : headerFields) {
                if (StringUtils.equals(headerField.getPropertyName(), propertyName)) {
                    boolean dateColumn = headerField.getField() instanceof DateField && field instanceof DateTimeField;
                    headerField.setField(gridColumn(field, headerField.isUseFilterAsString() && !dateColumn, dateColumn));
                }
            }
        }
    }

    /**
     * Applies field overrides to the analysed form and grid columns: names, help texts, flags,
     * order, masking, enumeration options, grid column settings, and removal of excluded fields.
     * With fixSearchDate a date-time column added here filters by date.
     */
    public void setOverrideFieldMetadata(OverrideFieldMetadata overrideFieldMetadata, boolean fixSearchDate) {
        if (overrideFieldMetadata == null || entityForm == null) {
            return;
        }
        for (FieldMetadata data : overrideFieldMetadata.getData().values()) {
            String propertyName = data.getPropertyName();
            if (data.isExclude()) {
                entityForm.removeFields(propertyName);
                if (entityCreateForm != null) {
                    entityCreateForm.getFields().remove(propertyName);
                }
                headerFields.removeIf(headerField -> StringUtils.equals(headerField.getPropertyName(), propertyName));
                continue;
            }
            Field<?, ?> field = getField(propertyName);
            if (field == null) {
                continue;
            }
            applyOverride(field, data);
            if (entityCreateForm != null && entityCreateForm.getFields().get(propertyName) != null) {
                applyOverride(entityCreateForm.getFields().get(propertyName), data);
            }
            HeaderField headerField = null;
            for (HeaderField existing : headerFields) {
                if (StringUtils.equals(existing.getPropertyName(), propertyName)) {
                    headerField = existing;
                }
            }
            if (headerField != null) {
                applyOverride(headerField.getField(), data);
            }
            HeaderFieldData headerData = data.getHeaderField();
            if (headerData != null) {
                if (!headerData.isShowGrid()) {
                    headerFields.removeIf(existing -> StringUtils.equals(existing.getPropertyName(), propertyName));
                } else {
                    if (headerField == null) {
                        headerField = new HeaderField(headerData.getOrder(), gridColumn(field, headerData.isUseFilterAsString(), fixSearchDate));
                        headerFields.add(headerField);
                    }
                    headerField.setOrder(headerData.getOrder());
                    headerField.withSearchable(headerData.isSearchable()).withSortable(headerData.isSortable())
                            .withUseFilterAsString(headerData.isUseFilterAsString());
                }
            }
        }
        sortHeaderFields();
    }

    /**
     * An empty copy of the field for a grid column: a general field where the column filters as text, a date field
     * where a date-time column filters by date.
     */
    private static Field<?, ?> gridColumn(Field<?, ?> field, boolean filterAsString, boolean searchByDate) {
        if (filterAsString) {
            return field.cloneAsGeneralField().withValue(null);
        }
        if (searchByDate && field instanceof DateTimeField) {
            return ((DateTimeField) field).cloneAsDateField().withValue(null);
        }
        return field.clone().withValue(null);
    }

    private static void applyOverride(Field<?, ?> field, FieldMetadata data) {
        if (StringUtils.isNotEmpty(data.getName())) {
            field.setName(data.getName());
        }
        if (data.isRemoveHelpText()) {
            field.setHelpText(null);
        } else if (StringUtils.isNotEmpty(data.getHelpText())) {
            field.setHelpText(data.getHelpText());
        }
        if (data.getReadOnly() != null) {
            field.setReadOnly(data.getReadOnly());
        }
        if (data.getRequired() != null) {
            field.setRequired(data.getRequired());
        }
        if (data.getHidden() != null) {
            field.setHidden(data.getHidden());
        }
        if (data.getSupportModifyAll() != null) {
            field.setSupportModifyAll(data.getSupportModifyAll());
        }
        if (data.getOrder() != null) {
            field.setOrder(data.getOrder());
        }
        if (data.getModifiableType() != null && data.getModifiableType() != ModifiableType.NONE) {
            field.setModifiableType(data.getModifiableType());
        }
        if (data.getMaskingType() != null && data.getMaskingType() != MaskingType.NOT_SET) {
            field.setMaskingType(data.getMaskingType());
            if (data.getMaskingPadding() != null) {
                field.setMaskingPadding(data.getMaskingPadding());
            }
        }
        if (data.isOverriddenEnumeration() && field instanceof EnumerationField) {
            EnumerationData enumeration = data.getEnumeration();
            EnumerationField enumerationField = (EnumerationField) field;
            LinkedHashMap<String, String> options = enumeration.getOptions();
            if (options != null || ArrayUtils.isNotEmpty(enumeration.getValues()) || StringUtils.isNotBlank(enumeration.getEnumType())
                    || StringUtils.isNotBlank(enumeration.getCustomOptionKey())) {
                enumerationField.addEnumerationFieldConfig(options, enumeration.getValues(), enumeration.getEnumType(),
                        enumeration.getCustomOptionKey());
            }
        }
    }

    /**
     * Adds the other entity's tabs, fields, create steps, grid columns and custom fields to this one.
     */
    public EntityMetadata mergeEntityMetadata(EntityMetadata other) {
        if (other == null) {
            return this;
        }
        if (entityForm == null) {
            entityForm = other.getEntityForm();
        } else if (other.getEntityForm() != null) {
            entityForm.mergeEntityForm(other.getEntityForm());
        }
        if (entityCreateForm != null && other.getEntityCreateForm() != null) {
            entityCreateForm.mergeEntityCreateForm(other.getEntityCreateForm());
        }
        for (HeaderField headerField : other.getHeaderFields()) {
            addHeaderField(headerField);
        }
        sortHeaderFields();
        for (String name : other.getCustomFieldPropertyNames()) {
            addCustomFieldPropertyName(name);
        }
        for (String name : other.getCustomFieldHeaderNames()) {
            addCustomFieldHeaderName(name);
        }
        return this;
    }

    public EntityMetadata withSupportDeleteAll(boolean supportDeleteAll) {
        this.supportDeleteAll = supportDeleteAll;
        return this;
    }

    public EntityMetadata withMainActionTypes(MainActionType[] mainActionTypes) {
        this.mainActionTypes = mainActionTypes;
        return this;
    }

    public EntityMetadata withEntityFormActionTypes(FormActionType[] entityFormActionTypes) {
        this.entityFormActionTypes = entityFormActionTypes;
        return this;
    }

    public EntityMetadata withCustomField(String customFieldProperty, String customFieldParentId, boolean simpleCustomField) {
        this.customFieldProperty = customFieldProperty;
        this.customFieldParentId = customFieldParentId;
        this.simpleCustomField = simpleCustomField;
        return this;
    }

    public EntityMetadata withMassIndexer(String massIndexer) {
        this.massIndexer = massIndexer;
        return this;
    }

    public EntityMetadata withMassIndexEntityClassName(String massIndexEntityClassName) {
        this.massIndexEntityClassName = massIndexEntityClassName;
        return this;
    }

    public EntityMetadata withRevisionHistory(boolean revisionHistory) {
        this.revisionHistory = revisionHistory;
        return this;
    }

    public EntityMetadata withActiveHistory(boolean activeHistory) {
        this.activeHistory = activeHistory;
        return this;
    }

    public EntityMetadata withHiddenHistory(boolean hiddenHistory) {
        this.hiddenHistory = hiddenHistory;
        return this;
    }
}
