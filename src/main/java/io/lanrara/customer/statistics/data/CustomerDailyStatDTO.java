/*
 * One row of the daily customer statistics table. The fields are declared out of display order.
 * Their order and header-field values set the columns as date, all, active, register, dormant,
 * secede. To move a column, change these numbers; reordering the declarations has no effect on the
 * layout.
 */
package io.lanrara.customer.statistics.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Customers on one day (yyyy-MM-dd): all, active and dormant at its end, registered and seceded that day.
 */
@Getter
@Setter
@AdminEntity(name = "customerDailyStat", overrideMainActions = {})
public class CustomerDailyStatDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(name = "CustomerDailyStat_DateAt", order = 1, fieldType = PresentationFieldType.DATE,
            headerField = @HeaderField(order = 1, sortable = false))
    private String dateAt;

    // Declared before all, but order 4 places it after active (3).
    @AdminField(name = "CustomerStat_Register", order = 4, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 4, sortable = false, searchable = false))
    private Integer register;

    @AdminField(name = "CustomerStat_All", order = 2, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 2, sortable = false, searchable = false))
    private Integer all;

    // Order 6 makes this the last column, though it is declared before dormant.
    @AdminField(name = "CustomerStat_Secede", order = 6, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 6, sortable = false, searchable = false))
    private Integer secede;

    // Order 5 places it between register (4) and secede (6).
    @AdminField(name = "CustomerStat_Dormant", order = 5, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 5, sortable = false, searchable = false))
    private Integer dormant;

    // Declared last, but order 3 makes it the column right after all.
    @AdminField(name = "CustomerStat_Active", order = 3, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 3, sortable = false, searchable = false))
    private Integer active;
}
