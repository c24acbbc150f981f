/*
 * Keeps the date as ISO text in the inherited value and turns it back into a LocalDate by parsing
 * that text through LocalDateTimeHolder, so every getter reads the stored text. The list filter
 * uses the preset quick-select ranges and the until-property name to bound a date search.
 */
package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.DateSearchPreset;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A date field; its value is the ISO date text (yyyy-MM-dd).
 */
@Getter
@Setter
public class DateField extends Field<DateField, LocalDate> implements RangeSearchField {

    /**
     * Quick-select ranges offered by the list filter.
     */
    protected List<DateSearchRangeUnit> searchRangeUnits = new ArrayList<>();

    public DateField() {
        this.type = PresentationFieldType.DATE;
    }

    public void setValue(LocalDate date) {
        // LocalDate.toString yields the yyyy-MM-dd form the field's value is defined to hold.
        this.value = date == null ? null : date.toString();
    }

    /**
     * The date as digits, yyyyMMdd; null for no date.
     */
    public String getDigitValue() {
        LocalDate date = getLocalDateValue();
        // BASIC_ISO_DATE on a LocalDate drops the dashes, giving yyyyMMdd.
        return date == null ? null : date.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }

    public LocalDate getLocalDateValue() {
        return toObjectValue(value);
    }

    @Override
    protected LocalDate toObjectValue(String text) {
        LocalDateTimeHolder holder = LocalDateTimeHolder.parse(text);
        // A null holder means the text could not be read, so the field has no date.
        return holder == null ? null : holder.date();
    }

    public void setPresetSearchRangeUnits(DateSearchPreset... presets) {
        // The list is replaced, not appended to, so null presets leave it empty.
        searchRangeUnits = new ArrayList<>();
        if (presets != null) {
            for (DateSearchPreset preset : presets) {
                searchRangeUnits.add(new DateSearchRangeUnit(preset));
            }
        }
    }

    @Override
    public String getSearchUntilPropertyName() {
        // The filter's upper bound is bound under the property name plus UNTIL_SUFFIX.
        return propertyName + UNTIL_SUFFIX;
    }
}
