package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import java.time.LocalDateTime;

/**
 * A date-time field; its value is the ISO date-time text.
 */
public class DateTimeField extends Field<DateTimeField, LocalDateTime> implements RangeSearchField {

    public DateTimeField() {
        this.type = PresentationFieldType.DATETIME;
    }

    public void setValue(LocalDateTime dateTime) {
        this.value = formatLocalDateTime(dateTime);
    }

    public LocalDateTime getLocalDateTimeValue() {
        return toObjectValue(value);
    }

    @Override
    protected LocalDateTime toObjectValue(String text) {
        return parseLocalDateTime(text);
    }

    @Override
    protected String toTextValue(LocalDateTime object) {
        return formatLocalDateTime(object);
    }

    /**
     * The same field as a date field, for filtering by whole days; the copy carries the
     * "CLONED_AS_DATE" attribute.
     */
    public DateField cloneAsDateField() {
        DateField field = new DateField();
        Field.copyCommon(this, field);
        field.setType(PresentationFieldType.DATE);
        LocalDateTime dateTime = getLocalDateTimeValue();
        field.setValue(dateTime == null ? null : dateTime.toLocalDate());
        field.addAttribute("CLONED_AS_DATE", "true");
        return field;
    }

    /**
     * Reads ISO and "yyyy-MM-dd HH:mm(:ss)" texts, and a date alone as its start; null otherwise.
     */
    public static LocalDateTime parseLocalDateTime(String text) {
        LocalDateTimeHolder holder = LocalDateTimeHolder.parse(text);
        return holder == null ? null : holder.dateTime();
    }

    public static String formatLocalDateTime(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.toString();
    }

    @Override
    public String getSearchUntilPropertyName() {
        return propertyName + UNTIL_SUFFIX;
    }
}
