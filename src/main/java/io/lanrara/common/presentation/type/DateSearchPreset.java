package io.lanrara.common.presentation.type;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Preset ranges offered by date search filters: the last N days, weeks or months up to today.
 */
public enum DateSearchPreset {
    DAY_1(1, ChronoUnit.DAYS),
    DAY_3(3, ChronoUnit.DAYS),
    WEEK_1(1, ChronoUnit.WEEKS),
    MONTH_1(1, ChronoUnit.MONTHS),
    MONTH_3(3, ChronoUnit.MONTHS),
    MONTH_6(6, ChronoUnit.MONTHS),
    MONTH_9(9, ChronoUnit.MONTHS),
    MONTH_12(12, ChronoUnit.MONTHS);

    private final int amount;
    private final ChronoUnit unit;

    DateSearchPreset(int amount, ChronoUnit unit) {
        this.amount = amount;
        this.unit = unit;
    }

    public int getAmount() {
        return amount;
    }

    public ChronoUnit getUnit() {
        return unit;
    }

    /**
     * First day of the range that ends on the given day.
     */
    public LocalDate getStartDate(LocalDate endDate) {
        return endDate.minus(amount, unit);
    }
}
