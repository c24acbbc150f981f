package io.lanrara.common.util;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.money.Money;
import io.lanrara.common.presentation.component.EntityFieldForm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;

import org.apache.commons.lang3.StringUtils;

/**
 * Moves values between entity forms (whose values are texts) and data objects.
 */
public final class EntityFieldHelper {

    private EntityFieldHelper() {
    }

    /**
     * @return the value as form text, an empty text for null
     */
    public static String getStringValue(Object value) {
        return getStringValue(value, true);
    }

    /**
     * Gives the form text of a value: the key of enumerations, the plain amount of money and
     * numbers, ISO text of dates and times.
     *
     * @param value the value
     * @param emptyForNull whether null gives an empty text (otherwise null)
     * @return the text
     */
    public static String getStringValue(Object value, boolean emptyForNull) {
        if (value == null) {
            return emptyForNull ? StringUtils.EMPTY : null;
        }
        if (value instanceof EnumType<?> enumType) {
            return enumType.getType();
        }
        if (value instanceof Enum<?> enumValue) {
            return enumValue.name();
        }
        if (value instanceof BigDecimal decimal) {
            return decimal.toPlainString();
        }
        if (value instanceof TemporalAccessor) {
            return value.toString();
        }
        return String.valueOf(value);
    }

    /**
     * Copies the form values of the object's fields of basic types (texts, numbers, booleans,
     * money, dates and times, enumerations) into the object, field by field name. Fields the
     * form has no value for keep their value.
     *
     * @return the object
     */
    public static <T> T setBasicFieldValuesToObject(T target, EntityFieldForm<?> form) {
        if (target == null || form == null) {
            return target;
        }
        for (Field field : BytecodeUtil.getAllFields(target.getClass(), false)) {
            if (Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            final String text = form.getFieldValue(field.getName());
            if (text == null) {
                continue;
            }
            final Object value;
            try {
                value = convert(text, field.getType());
            } catch (IllegalArgumentException | DateTimeParseException e) {
                continue;
            }
            if (value == null && field.getType().isPrimitive()) {
                continue;
            }
            if (value != null || StringUtils.isEmpty(text)) {
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalAccessException | RuntimeException e) {
                    // fields that cannot be written keep their value
                }
            }
        }
        return target;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(String text, Class<?> type) {
        final String trimmed = StringUtils.trim(text);
        if (String.class.equals(type)) {
            return text;
        }
        if (StringUtils.isEmpty(trimmed)) {
            return null;
        }
        if (Long.class.equals(type) || long.class.equals(type)) {
            return Long.valueOf(trimmed);
        }
        if (Integer.class.equals(type) || int.class.equals(type)) {
            return Integer.valueOf(trimmed);
        }
        if (Double.class.equals(type) || double.class.equals(type)) {
            return Double.valueOf(trimmed);
        }
        if (Boolean.class.equals(type) || boolean.class.equals(type)) {
            return BooleanUtil.getBooleanValue(trimmed, false);
        }
        if (BigDecimal.class.equals(type)) {
            return new BigDecimal(trimmed);
        }
        if (Money.class.equals(type)) {
            return new Money(trimmed, null);
        }
        if (LocalDateTime.class.equals(type)) {
            return LocalDateTimeUtil.parse(trimmed);
        }
        if (LocalDate.class.equals(type)) {
            return LocalDate.parse(StringUtils.left(trimmed, 10));
        }
        if (LocalTime.class.equals(type)) {
            return LocalTime.parse(trimmed);
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) type, trimmed);
        }
        if (EnumType.class.isAssignableFrom(type)) {
            return EnumTypeUtil.getEnumType((Class<? extends EnumType>) type, trimmed);
        }
        return null;
    }
}
