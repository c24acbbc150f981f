package io.lanrara.common.presentation.component.field;

import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.annotation.AdditionalAttribute;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.type.MaskingType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * One field of a generated screen (list column, detail or create form input).
 * <p>
 * The stored value, the user's input and the display value are kept as text; {@code T} is the
 * type the field hands out through {@link #getObjectValue()} and {@link #getObjectInputValue()}.
 * {@code F} is the concrete field type, so the fluent {@code withX} methods return it.
 * Names and help texts are message keys: {@link #getName()} gives the translated text and
 * {@link #getOriginName()} the key.
 */
@Getter
@Setter
public abstract class Field<F extends Field, T> implements Serializable, Cloneable {

    protected String propertyName;

    /**
     * Property name before the field was reproduced from another entity under a suffixed name.
     */
    protected String originPropertyName;

    protected String name;

    protected String helpText;

    protected String placeHolder;

    protected String errorMessage;

    protected PresentationFieldType type = PresentationFieldType.STRING;

    protected ModifiableType modifiableType = ModifiableType.ALWAYS;

    /**
     * Stored (or default) value as text.
     */
    protected String value;

    /**
     * Value entered by the user as text; null while nothing was read back from the screen.
     */
    protected String inputValue;

    /**
     * Text shown instead of the value, for example a name for an id.
     */
    protected String displayValue;

    protected int order;

    protected String fieldGroupId;

    protected boolean required;

    protected boolean readOnly;

    protected boolean hidden;

    protected boolean dirty;

    protected boolean customField;

    protected boolean supportModifyAll;

    protected boolean exportable = true;

    protected boolean importable = true;

    protected boolean reproduced;

    protected int reproducedPriority;

    protected boolean useProvider = true;

    /**
     * Replaces the dirty flag when set, for fields whose component tracks its own changes.
     */
    protected DirtyCheck dirtyCheck;

    protected String[] cssClass;

    protected MaskingType maskingType;

    protected int maskingPadding;

    protected Map<String, String[]> attributes = new LinkedHashMap<>();

    /**
     * Translated name; the key itself when no message is defined.
     */
    public String getName() {
        return StringUtils.isEmpty(name) ? name : MessageSourceHelper.getMessage(name);
    }

    public String getOriginName() {
        return StringUtils.defaultString(name);
    }

    public String getHelpText() {
        return StringUtils.isEmpty(helpText) ? helpText : MessageSourceHelper.getMessage(helpText);
    }

    public String getOriginHelpText() {
        return helpText;
    }

    /**
     * The display value, or the value when no display value is set.
     */
    public String getDisplayValue() {
        return displayValue != null ? displayValue : value;
    }

    /**
     * Whether the value came from an object of the type with the given simple name.
     */
    public boolean isEqualsOriginType(String simpleTypeName) {
        return StringUtils.equals(getAttributeValue(CollectionRecord.ORIGIN_TYPE), simpleTypeName);
    }

    public boolean isDirty() {
        if (dirtyCheck != null) {
            return dirtyCheck.isDirty();
        }
        return dirty;
    }

    public T getObjectValue() {
        return toObjectValue(value);
    }

    public T getObjectInputValue() {
        return toObjectValue(inputValue);
    }

    public void setObjectInputValue(T value) {
        this.inputValue = toTextValue(value);
    }

    /**
     * Sets the stored value from an object read off a DTO: enums by name, collections and arrays
     * joined with commas, dates in the date field formats, a map as no value (the fields that hold
     * maps take them themselves), anything else as its text.
     */
    public void setObjectValue(Object object) {
        this.value = object instanceof Map ? null : objectToText(object);
    }

    protected static String objectToText(Object object) {
        if (object == null) {
            return null;
        }
        if (object instanceof String) {
            return (String) object;
        }
        if (object instanceof Enum) {
            return ((Enum<?>) object).name();
        }
        if (object instanceof BigDecimal) {
            return ((BigDecimal) object).toPlainString();
        }
        if (object instanceof LocalDateTime) {
            return DateTimeField.formatLocalDateTime((LocalDateTime) object);
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).stream().map(Field::objectToText).filter(Objects::nonNull).collect(Collectors.joining(","));
        }
        if (object.getClass().isArray()) {
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < Array.getLength(object); i++) {
                String text = objectToText(Array.get(object, i));
                if (text != null) {
                    texts.add(text);
                }
            }
            return String.join(",", texts);
        }
        return String.valueOf(object);
    }

    /**
     * The input when one was read back from the screen, otherwise the stored (default) value.
     */
    public T getInputOrDefaultObjectValue() {
        return inputValue != null ? getObjectInputValue() : getObjectValue();
    }

    /**
     * Converts the text form into the field's object type. Text fields hand the text out as is.
     */
    @SuppressWarnings("unchecked")
    protected T toObjectValue(String text) {
        return (T) text;
    }

    protected String toTextValue(T object) {
        return object == null ? null : String.valueOf(object);
    }

    /**
     * The value split at commas, trimmed, without empty parts.
     */
    public String[] getStringArrayValue() {
        if (StringUtils.isBlank(value)) {
            return new String[0];
        }
        return Arrays.stream(StringUtils.split(value, ","))
                .map(String::trim)
                .filter(StringUtils::isNotEmpty)
                .toArray(String[]::new);
    }

    public String getMaskedValue() {
        return getMaskedValue(value);
    }

    /**
     * Masks the text when a masking type is set: the first and last {@code maskingPadding}
     * characters stay visible and the rest become '*'. Text too short to keep both ends is
     * masked whole after its first character.
     */
    public String getMaskedValue(String text) {
        if (StringUtils.isEmpty(text) || maskingType == null
                || maskingType == MaskingType.NO_MASK || maskingType == MaskingType.NOT_SET) {
            return text;
        }
        int padding = Math.max(maskingPadding, 0);
        int length = text.length();
        if (length <= padding * 2) {
            return text.charAt(0) + StringUtils.repeat('*', length - 1);
        }
        return text.substring(0, padding) + StringUtils.repeat('*', length - padding * 2) + text.substring(length - padding);
    }

    /**
     * First value of the attribute, or null.
     */
    public String getAttributeValue(String key) {
        String[] values = attributes == null ? null : attributes.get(key);
        return ArrayUtils.isEmpty(values) ? null : values[0];
    }

    /**
     * Copies the presentation settings of an {@link AdminField} onto this field. A default value is
     * taken only while the field has none; date, time and map fields resolve theirs when built.
     */
    @SuppressWarnings("unchecked")
    public F addConfig(AdminField config) {
        if (config == null) {
            return (F) this;
        }
        this.name = config.name();
        this.helpText = config.helpText();
        this.placeHolder = config.placeHolder();
        this.errorMessage = config.errorMessage();
        this.order = config.order();
        this.required = config.required();
        this.readOnly = config.readOnly();
        this.hidden = config.hidden();
        this.modifiableType = config.modifiableType();
        if (ArrayUtils.isNotEmpty(config.cssClass())) {
            this.cssClass = config.cssClass();
        }
        for (AdditionalAttribute attribute : ArrayUtils.nullToEmpty(config.attributes(), AdditionalAttribute[].class)) {
            attributes.put(attribute.key(), attribute.value());
        }
        if (value == null && StringUtils.isNotEmpty(config.defaultValue()) && !hasOwnDefaultValue()) {
            this.value = config.defaultValue();
        }
        this.exportable = !hidden;
        this.importable = !hidden && !readOnly;
        return (F) this;
    }

    private boolean hasOwnDefaultValue() {
        return type == PresentationFieldType.DATE || type == PresentationFieldType.DATETIME
                || type == PresentationFieldType.TIME || type == PresentationFieldType.YEAR_MONTH
                || type == PresentationFieldType.INLINE_MAP;
    }

    /**
     * Copy of this field: same settings, own attribute map.
     */
    @Override
    @SuppressWarnings("unchecked")
    public F clone() {
        try {
            Field<F, T> field = (Field<F, T>) super.clone();
            field.attributes = attributes == null ? new LinkedHashMap<>() : new LinkedHashMap<>(attributes);
            return (F) field;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies the settings shared by every field onto the given new field and returns it.
     */
    protected F clone(F target) {
        copyCommon(this, target);
        return target;
    }

    /**
     * Copies the settings shared by every field from one field onto another.
     */
    protected static void copyCommon(Field<?, ?> source, Field<?, ?> field) {
        field.propertyName = source.propertyName;
        field.originPropertyName = source.originPropertyName;
        field.name = source.name;
        field.helpText = source.helpText;
        field.placeHolder = source.placeHolder;
        field.errorMessage = source.errorMessage;
        field.type = source.type;
        field.modifiableType = source.modifiableType;
        field.value = source.value;
        field.inputValue = source.inputValue;
        field.displayValue = source.displayValue;
        field.order = source.order;
        field.fieldGroupId = source.fieldGroupId;
        field.required = source.required;
        field.readOnly = source.readOnly;
        field.hidden = source.hidden;
        field.dirty = source.dirty;
        field.customField = source.customField;
        field.supportModifyAll = source.supportModifyAll;
        field.exportable = source.exportable;
        field.importable = source.importable;
        field.reproduced = source.reproduced;
        field.reproducedPriority = source.reproducedPriority;
        field.useProvider = source.useProvider;
        field.dirtyCheck = source.dirtyCheck;
        field.cssClass = source.cssClass;
        field.maskingType = source.maskingType;
        field.maskingPadding = source.maskingPadding;
        field.attributes = source.attributes == null ? new LinkedHashMap<>() : new LinkedHashMap<>(source.attributes);
    }

    /**
     * The same field as plain text field, for example to filter a column by its text.
     */
    public GeneralField cloneAsGeneralField() {
        GeneralField field = new GeneralField();
        copyCommon(this, field);
        field.setType(PresentationFieldType.STRING);
        return field;
    }

    //Builder
    @SuppressWarnings("unchecked")
    public F withPropertyName(String propertyName) {
        this.propertyName = propertyName;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withName(String name) {
        this.name = name;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withHelpText(String helpText) {
        this.helpText = helpText;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withType(PresentationFieldType type) {
        this.type = type;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withValue(String value) {
        this.value = value;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withDisplayValue(String displayValue) {
        this.displayValue = displayValue;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withOrder(int order) {
        this.order = order;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withHidden(boolean hidden) {
        this.hidden = hidden;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withRequired(boolean required) {
        this.required = required;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F addAttribute(String key, String... values) {
        attributes.put(key, values);
        return (F) this;
    }
}
