/*
 * One row of the monthly customer statistics table. It has the same columns as the daily table
 * (date, all, active, register, dormant, secede), but here the declarations already follow the
 * order values. No column is sortable, and every count is marked unsearchable.
 */
package io.lanrara.customer.statistics.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.DateSearchPreset;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Customers in one month (yyyy-MM): all, active and dormant at its end, registered and seceded in it.
 */
@Getter
@Setter
@AdminEntity(name = "customerMonthlyStat", overrideMainActions = {})
public class CustomerMonthlyStatDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    // YEAR_MONTH field type rather than DATE, so the value is a month. The dateSearchPreset list
    // offers quick ranges of 3, 6, 9 and 12 months on the month filter.
    @AdminField(name = "CustomerMonthlyStat_DateAt", order = 1, fieldType = PresentationFieldType.YEAR_MONTH, minLength = "2022",
            dateSearchPreset = {DateSearchPreset.MONTH_3, DateSearchPreset.MONTH_6, DateSearchPreset.MONTH_9, DateSearchPreset.MONTH_12},
            headerField = @HeaderField(order = 1, sortable = false))
    private String dateAt;

    // Counts are Integer, so a month without a value shows null rather than zero.
    @AdminField(name = "CustomerStat_All", order = 2, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 2, sortable = false, searchable = false))
    private Integer all;

    @AdminField(name = "CustomerStat_Active", order = 3, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 3, sortable = false, searchable = false))
    private Integer active;

    @AdminField(name = "CustomerStat_Register", order = 4, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 4, sortable = false, searchable = false))
    private Integer register;

    @AdminField(name = "CustomerStat_Dormant", order = 5, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 5, sortable = false, searchable = false))
    private Integer dormant;

    // Order 6 makes this the last column, as in the daily table.
    @AdminField(name = "CustomerStat_Secede", order = 6, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 6, sortable = false, searchable = false))
    private Integer secede;
}
