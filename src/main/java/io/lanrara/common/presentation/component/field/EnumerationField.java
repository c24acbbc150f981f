package io.lanrara.common.presentation.component.field;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.util.EnumTypeUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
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
 * A field choosing among options (value to label). The options come from the annotation, from an
 * enum class or from custom options.
 */
@Getter
@Setter
public abstract class EnumerationField<F extends EnumerationField> extends Field<F, String> implements DerivedField {

    protected LinkedHashMap<String, String> options = new LinkedHashMap<>();

    /**
     * Class name of the enum the options come from, if any.
     */
    protected String enumType;

    protected String customOptionKey;

    /**
     * Lay the options out side by side.
     */
    protected boolean horizontal;

    protected Map<String, List<DerivedView>> derivedViews = new LinkedHashMap<>();

    public void addOption(String value, String label) {
        options.put(value, label);
    }

    public void removeOptions(String... values) {
        for (String value : values) {
            options.remove(value);
        }
    }

    /**
     * Limits the options to the given values, in their order.
     */
    public void setExplicitOptions(String[] values) {
        LinkedHashMap<String, String> limited = new LinkedHashMap<>();
        for (String value : values) {
            limited.put(value, options.getOrDefault(value, value));
        }
        this.options = limited;
    }

    /**
     * Options given explicitly win; otherwise the constants of the enum or of the enum-like type
     * (limited to the listed values when there are some), labelled by their friendly name or
     * description when they have one; otherwise the listed values themselves.
     */
    public void addEnumerationFieldConfig(LinkedHashMap<String, String> configuredOptions, String[] values, String enumType,
                                          String customOptionKey) {
        this.enumType = StringUtils.trimToNull(enumType);
        this.customOptionKey = StringUtils.trimToNull(customOptionKey);
        if (configuredOptions != null && !configuredOptions.isEmpty()) {
            options.putAll(configuredOptions);
            return;
        }
        Class<?> enumClass = getEnumClass();
        if (enumClass != null) {
            for (Object constant : enumClass.getEnumConstants()) {
                String name = ((Enum<?>) constant).name();
                if (ArrayUtils.isEmpty(values) || ArrayUtils.contains(values, name)) {
                    options.put(name, getEnumLabel(constant));
                }
            }
        } else if (getEnumTypeClass() != null) {
            for (EnumType<?> constant : EnumTypeUtil.getExplicitEnumTypes(getEnumTypeClass())) {
                if (ArrayUtils.isEmpty(values) || ArrayUtils.contains(values, constant.getType())) {
                    options.put(constant.getType(), getEnumLabel(constant));
                }
            }
        } else if (ArrayUtils.isNotEmpty(values)) {
            for (String value : values) {
                options.put(value, value);
            }
        }
    }

    /**
     * The enum-like type class ({@link EnumType}) the options come from, if the enum type names one.
     */
    @SuppressWarnings("unchecked")
    protected Class<? extends EnumType> getEnumTypeClass() {
        if (enumType == null) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(enumType);
            return EnumType.class.isAssignableFrom(clazz) ? (Class<? extends EnumType>) clazz : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    protected Class<?> getEnumClass() {
        if (enumType == null) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(enumType);
            return clazz.isEnum() ? clazz : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static String getEnumLabel(Object constant) {
        for (String getter : new String[]{"getFriendlyType", "getDescription", "getName"}) {
            try {
                Method method = constant.getClass().getMethod(getter);
                Object label = method.invoke(constant);
                if (label != null) {
                    return String.valueOf(label);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // The enum has no such label; try the next one.
            }
        }
        return constant instanceof Enum ? ((Enum<?>) constant).name() : String.valueOf(constant);
    }

    /**
     * The options in order, labels translated.
     */
    public List<EnumerationFieldOption> getComboFieldOptions() {
        List<EnumerationFieldOption> list = new ArrayList<>();
        int order = 0;
        for (Map.Entry<String, String> entry : options.entrySet()) {
            list.add(new EnumerationFieldOption().withOrder(order++)
                    .withLabel(MessageSourceHelper.getMessage(entry.getValue()))
                    .withValue(entry.getKey()));
        }
        return list;
    }

    /**
     * The option values held, the input when there is one (comma separated for several).
     */
    public Set<String> getSelectedOptions() {
        String text = inputValue != null ? inputValue : value;
        Set<String> selected = new LinkedHashSet<>();
        if (StringUtils.isNotBlank(text)) {
            Arrays.stream(StringUtils.split(text, ",")).map(String::trim).filter(StringUtils::isNotEmpty).forEach(selected::add);
        }
        return selected;
    }

    /**
     * The value to filter a list with: the enum constant when the options come from an enum,
     * otherwise the text; null for no value.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object getFilterObjectValue() {
        if (StringUtils.isBlank(value) || "null".equals(value)) {
            return null;
        }
        Class<?> enumClass = getEnumClass();
        if (enumClass != null) {
            for (Object constant : enumClass.getEnumConstants()) {
                if (((Enum) constant).name().equals(value)) {
                    return constant;
                }
            }
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public F clone() {
        EnumerationField<F> field = (EnumerationField<F>) super.clone();
        field.options = new LinkedHashMap<>(options);
        field.derivedViews = new LinkedHashMap<>(derivedViews);
        return (F) field;
    }

    @SuppressWarnings("unchecked")
    public F withOptions(LinkedHashMap<String, String> options) {
        this.options = options;
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public F withHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        return (F) this;
    }
}
