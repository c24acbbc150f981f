package io.lanrara.common.presentation.component;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.money.Money;
import io.lanrara.common.presentation.component.field.DateTimeField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.UploadField;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.component.validation.ValidationItem;
import io.lanrara.common.presentation.component.validation.service.FormValidationHelper;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.util.EnumTypeUtil;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.NullValueInNestedPathException;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * A form of named fields, the common part of the detail form and the create form: reading the
 * values the user entered, filling the fields from a DTO and validating them. It is not generic,
 * so code holding a raw {@link EntityFieldForm} still sees the typed fields.
 * <p>
 * Each field keeps its stored value and the user's input apart. {@link #getFieldValue(String)}
 * gives the input when there is one and the stored value otherwise.
 */
@Getter
@Setter
public abstract class AbstractEntityFieldForm implements EntitySupported {

    protected String id;

    protected String title;

    protected String subTitle;

    protected String helpText;

    protected String error;

    protected boolean readOnly;

    protected boolean editable = true;

    protected BreadCrumb breadCrumb;

    protected Class<?> assignedEntityClass;

    protected LinkedHashMap<String, Field<?, ?>> fields = new LinkedHashMap<>();

    /**
     * Validation items by property name.
     */
    protected Map<String, List<ValidationItem>> validations = new LinkedHashMap<>();

    /**
     * Property names whose validations are skipped, for example fields hidden by another field's
     * value.
     */
    protected Set<String> mutedValidations = new HashSet<>();

    /**
     * Values the screens pass along with the form, for example a preset identifier.
     */
    protected Map<String, Object> properties = new LinkedHashMap<>();

    /**
     * Parameters handed to the reference (foreign key) fields of the form.
     */
    protected Map<String, Object> referenceParameters = new LinkedHashMap<>();

    public boolean isError() {
        return StringUtils.isNotEmpty(error);
    }

    public void addValidation(String propertyName, ValidationItem item) {
        validations.computeIfAbsent(propertyName, key -> new ArrayList<>()).add(item);
    }

    public void muteValidations(String propertyName) {
        mutedValidations.add(propertyName);
    }

    public void unmuteValidations(String propertyName) {
        mutedValidations.remove(propertyName);
    }

    /**
     * Checks the fields against their validation items, leaving out muted ones.
     */
    public ValidationError validateForm() {
        return validateFields(fields.values());
    }

    protected ValidationError validateFields(Collection<Field<?, ?>> targets) {
        Map<String, List<ValidationItem>> active = new LinkedHashMap<>();
        for (Field<?, ?> field : targets) {
            String propertyName = field.getPropertyName();
            if (validations.containsKey(propertyName) && !mutedValidations.contains(propertyName)) {
                active.put(propertyName, validations.get(propertyName));
            }
        }
        return FormValidationHelper.validate(fields.values(), active);
    }

    //Field access

    public Field<?, ?> getField(String propertyName) {
        return fields.get(propertyName);
    }

    /**
     * The user's input, or null when the field is missing or nothing was entered.
     */
    public String getInputValue(String propertyName) {
        Field<?, ?> field = fields.get(propertyName);
        return field == null ? null : field.getInputValue();
    }

    /**
     * The input when there is one, otherwise the stored (default) value.
     */
    public String getFieldValue(String propertyName) {
        Field<?, ?> field = fields.get(propertyName);
        if (field == null) {
            return null;
        }
        return field.getInputValue() != null ? field.getInputValue() : field.getValue();
    }

    /**
     * Like {@link #getFieldValue(String)}, but an empty input also falls back to the stored value.
     */
    public String getInputValueOrDefault(String propertyName) {
        Field<?, ?> field = fields.get(propertyName);
        if (field == null) {
            return null;
        }
        return StringUtils.isNotEmpty(field.getInputValue()) ? field.getInputValue() : field.getValue();
    }

    /**
     * The stored value, before any input.
     */
    public String getOriginFieldValue(String propertyName) {
        Field<?, ?> field = fields.get(propertyName);
        return field == null ? null : field.getValue();
    }

    /**
     * The typed value (input, else stored), as the caller's type.
     */
    @SuppressWarnings("unchecked")
    public <T> T getObjectFieldValue(String propertyName) {
        Field<?, ?> field = fields.get(propertyName);
        return field == null ? null : (T) field.getInputOrDefaultObjectValue();
    }

    public PresentationFieldType getFieldType(String propertyName) {
        Field<?, ?> field = fields.get(propertyName);
        return field == null ? null : field.getType();
    }

    /**
     * "true", "yes", "on" and the like give true; anything else, or no value, gives false.
     */
    public boolean getFieldValueAsBoolean(String propertyName) {
        return BooleanUtils.toBoolean(getFieldValue(propertyName));
    }

    /**
     * The value split at commas, trimmed, without empty parts.
     */
    public String[] getFieldValueAsStringArray(String propertyName) {
        String value = getFieldValue(propertyName);
        if (StringUtils.isBlank(value)) {
            return new String[0];
        }
        return Arrays.stream(StringUtils.split(value, ","))
                .map(String::trim)
                .filter(StringUtils::isNotEmpty)
                .toArray(String[]::new);
    }

    public Integer getFieldValueAsInteger(String propertyName) {
        return getFieldValueAsInteger(propertyName, null);
    }

    public Integer getFieldValueAsInteger(String propertyName, Integer defaultValue) {
        BigDecimal value = getFieldValueAsBigDecimal(propertyName);
        return value == null ? defaultValue : Integer.valueOf(value.intValue());
    }

    public Long getFieldValueAsLong(String propertyName) {
        BigDecimal value = getFieldValueAsBigDecimal(propertyName);
        return value == null ? null : value.longValue();
    }

    public Double getFieldValueAsDouble(String propertyName) {
        BigDecimal value = getFieldValueAsBigDecimal(propertyName);
        return value == null ? null : value.doubleValue();
    }

    /**
     * Null when the value is not a number.
     */
    public BigDecimal getFieldValueAsBigDecimal(String propertyName) {
        return getFieldValueAsBigDecimal(propertyName, null);
    }

    public BigDecimal getFieldValueAsBigDecimal(String propertyName, BigDecimal defaultValue) {
        String value = StringUtils.trim(StringUtils.remove(getFieldValue(propertyName), ','));
        if (NumberUtils.isCreatable(value)) {
            try {
                return NumberUtils.createBigDecimal(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * The amount in the default currency.
     */
    public Money getFieldValueAsMoney(String propertyName) {
        return getFieldValueAsMoney(propertyName, Money.defaultCurrency().getCurrencyCode());
    }

    public Money getFieldValueAsMoney(String propertyName, String currencyCode) {
        BigDecimal amount = getFieldValueAsBigDecimal(propertyName, BigDecimal.ZERO);
        return new Money(amount.toPlainString(), currencyCode);
    }

    public <E> E getFieldValueAsEnumType(String propertyName, Class<E> enumClass) {
        return getFieldValueAsEnumType(propertyName, enumClass, null);
    }

    /**
     * The type whose code is the value ({@link EnumType} classes), or the Java enum constant it
     * names; else the default.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <E> E getFieldValueAsEnumType(String propertyName, Class<E> enumClass, E defaultValue) {
        String value = getFieldValue(propertyName);
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        }
        if (EnumType.class.isAssignableFrom(enumClass)) {
            return (E) EnumTypeUtil.getEnumType((Class) enumClass, value, (EnumType) defaultValue);
        }
        if (enumClass.isEnum()) {
            for (E constant : enumClass.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(value)) {
                    return constant;
                }
            }
        }
        return defaultValue;
    }

    public LocalDateTime getFieldValueAsLocalDateTime(String propertyName) {
        return DateTimeField.parseLocalDateTime(getFieldValue(propertyName));
    }

    /**
     * The asset of an upload or image field; for another field, an asset for the URL it holds.
     */
    public AttachAsset getFieldValueAsAttachAsset(String propertyName) {
        Field<?, ?> field = fields.get(propertyName);
        if (field instanceof UploadField) {
            return ((UploadField) field).getAttachAsset();
        }
        if (field instanceof ImageField) {
            return ((ImageField) field).getInputOrDefaultObjectValue();
        }
        String value = getFieldValue(propertyName);
        return StringUtils.isEmpty(value) ? null : AttachAsset.create(value);
    }

    /**
     * The assets a multiple upload field holds after the user's uploads and removals.
     */
    public List<AttachAsset> getFieldValueAsMultipleAsset(String propertyName) {
        Field<?, ?> field = fields.get(propertyName);
        if (field instanceof MultipleUploadField) {
            return ((MultipleUploadField) field).getCurrentAvailableAssets();
        }
        return new ArrayList<>();
    }

    /**
     * The name to value pairs of an inline map field.
     */
    public Map<String, String> getFieldValueAsInlineMap(String propertyName) {
        Field<?, ?> field = fields.get(propertyName);
        if (field instanceof InlineMapField) {
            return ((InlineMapField) field).getSimpleMapValue();
        }
        return new LinkedHashMap<>();
    }

    /**
     * The pairs of an inline map field in their text form, "name:value,name:value".
     */
    public String getFieldValueAsInlineAttributes(String propertyName) {
        Field<?, ?> field = fields.get(propertyName);
        if (field instanceof InlineMapField) {
            return ((InlineMapField) field).getMapValueAsText();
        }
        return getFieldValue(propertyName);
    }

    //Field change

    /**
     * Sets the stored value of the field; unknown names are ignored.
     */
    public void setFieldValue(String propertyName, String value) {
        Field<?, ?> field = fields.get(propertyName);
        if (field != null) {
            field.setValue(value);
        }
    }

    public void setStringArrayFieldValue(String propertyName, String[] values) {
        setFieldValue(propertyName, ArrayUtils.isEmpty(values) ? null : String.join(",", values));
    }

    public void setStringArrayFieldValue(String propertyName, Collection<String> values) {
        setFieldValue(propertyName, values == null || values.isEmpty() ? null : String.join(",", values));
    }

    /**
     * Fills the fields whose property name (a dotted path for nested values) is a readable
     * property of the object with that property's value: the named fields only, or every field
     * when no name is given.
     */
    public void setFieldValues(Object source, String... propertyNames) {
        if (source == null) {
            return;
        }
        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(source);
        List<String> names = ArrayUtils.isEmpty(propertyNames) ? null : Arrays.asList(propertyNames);
        for (Field<?, ?> field : fields.values()) {
            String propertyName = field.getPropertyName();
            if (StringUtils.isEmpty(propertyName) || (names != null && !names.contains(propertyName))) {
                continue;
            }
            try {
                if (wrapper.isReadableProperty(propertyName)) {
                    field.setObjectValue(wrapper.getPropertyValue(propertyName));
                }
            } catch (NullValueInNestedPathException e) {
                // A null value on the nested path: the field keeps its value.
            }
        }
    }

    public void setHidden(String propertyName, boolean hidden) {
        Field<?, ?> field = fields.get(propertyName);
        if (field != null) {
            field.setHidden(hidden);
        }
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setReadOnly(String propertyName, boolean readOnly) {
        Field<?, ?> field = fields.get(propertyName);
        if (field != null) {
            field.setReadOnly(readOnly);
        }
    }

    /**
     * Makes the whole form read-only.
     */
    public void setReadOnly() {
        setReadOnly(true);
    }

    /**
     * Sets the read-only flag of each named field.
     */
    public void setReadOnly(boolean readOnly, String... propertyNames) {
        for (String propertyName : propertyNames) {
            setReadOnly(propertyName, readOnly);
        }
    }

    public void setFieldName(String propertyName, String name) {
        Field<?, ?> field = fields.get(propertyName);
        if (field != null) {
            field.setName(name);
        }
    }

    /**
     * For editing an existing entity: fields that may only be set when adding become read-only, and fields shown on
     * the create form only are hidden.
     */
    public void setReadOnlyOnEditMode() {
        for (Field<?, ?> field : fields.values()) {
            if (field.getModifiableType() == ModifiableType.ADD_ONLY) {
                field.setReadOnly(true);
            } else if (field.getModifiableType() == ModifiableType.VIEW_HIDDEN) {
                field.setHidden(true);
            }
        }
    }

    /**
     * Copies the values of the other form's fields into the fields of the same name, and its id.
     */
    public void copyValues(AbstractEntityFieldForm other) {
        for (Map.Entry<String, Field<?, ?>> entry : other.getFields().entrySet()) {
            Field<?, ?> field = fields.get(entry.getKey());
            if (field != null) {
                field.setValue(entry.getValue().getValue());
                field.setDisplayValue(entry.getValue().getDisplayValue());
            }
        }
        this.id = other.getId();
    }

    /**
     * Property names of the custom fields of the form.
     */
    public List<String> getCustomFieldPropertyNames() {
        List<String> names = new ArrayList<>();
        for (Field<?, ?> field : fields.values()) {
            if (field.isCustomField()) {
                names.add(field.getPropertyName());
            }
        }
        return names;
    }

    public void hideFields(String... propertyNames) {
        for (String propertyName : ArrayUtils.nullToEmpty(propertyNames)) {
            setHidden(propertyName, true);
        }
    }
}
