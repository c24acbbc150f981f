package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.DateSearchPreset;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * A quick-select button of a date range filter, such as "last 3 days", made from a preset.
 */
public class DateSearchRangeUnit implements Serializable {

    private final DateSearchPreset preset;

    public DateSearchRangeUnit(DateSearchPreset preset) {
        this.preset = preset;
    }

    /**
     * Message key of the button text, for example "DateSearchPreset_DAY_3".
     */
    public String getFriendlyName() {
        return "DateSearchPreset_" + preset.name();
    }

    public DateSearchRange getDateSearchRange() {
        return new DateSearchRange(preset);
    }

    /**
     * The range of the preset ending today; the dates are worked out when read.
     */
    public static class DateSearchRange implements Serializable {

        private final DateSearchPreset preset;

        DateSearchRange(DateSearchPreset preset) {
            this.preset = preset;
        }

        public LocalDate getStartDate() {
            return preset.getStartDate(LocalDate.now());
        }

        public LocalDate getEndDate() {
            return LocalDate.now();
        }
    }
}
