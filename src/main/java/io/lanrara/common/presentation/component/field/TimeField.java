package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import java.time.LocalTime;

/**
 * A time of day field; its value is the ISO time text (HH:mm[:ss]).
 */
public class TimeField extends Field<TimeField, LocalTime> {

    public TimeField() {
        this.type = PresentationFieldType.TIME;
    }

    public void setValue(LocalTime time) {
        this.value = time == null ? null : time.toString();
    }

    public LocalTime getLocalTimeValue() {
        return toObjectValue(value);
    }

    @Override
    protected LocalTime toObjectValue(String text) {
        return LocalDateTimeHolder.parseTime(text);
    }
}
