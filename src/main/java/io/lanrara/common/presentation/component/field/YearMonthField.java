/*
 * A year-month field whose offered years run between two bounds and whose list search uses a
 * from-until pair of properties built from preset ranges.
 */
package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.DateSearchPreset;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.time.Year;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A month field; its value is the text yyyy-MM. The years offered can be bounded; without bounds
 * it offers the current year.
 */
@Getter
@Setter
public class YearMonthField extends Field<YearMonthField, String> implements RangeSearchField {

    /**
     * Both bounds read the clock when the field is built, so by default only that year is offered.
     */
    protected Integer minimumYear = Year.now().getValue();

    protected Integer maximumYear = Year.now().getValue();

    protected List<DateSearchRangeUnit> searchRangeUnits = new ArrayList<>();

    public YearMonthField() {
        this.type = PresentationFieldType.YEAR_MONTH;
    }

    /**
     * Replaces the units instead of adding to them; null or no presets leave an empty list.
     */
    public void setPresetSearchRangeUnits(DateSearchPreset... presets) {
        searchRangeUnits = new ArrayList<>();
        if (presets != null) {
            for (DateSearchPreset preset : presets) {
                searchRangeUnits.add(new DateSearchRangeUnit(preset));
            }
        }
    }

    @Override
    public String getSearchUntilPropertyName() {
        // For propertyName "issuedMonth" this gives "issuedMonthUntil".
        return propertyName + UNTIL_SUFFIX;
    }
}
