/*
 * One row of the gender statistics table: a day, the total, and the male, female and unidentified
 * counts, shown as columns in that order. No column is sortable. The count columns are also marked
 * unsearchable, which leaves the date as the one header without that flag.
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
 * Customers on one day (yyyy-MM-dd) by gender.
 */
@Getter
@Setter
@AdminEntity(name = "customerGenderStat", overrideMainActions = {})
public class CustomerGenderStatDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    // The day is held as text. Its header turns off sorting but, unlike the counts, does not turn
    // off search.
    @AdminField(name = "CustomerGenderStat_DateAt", order = 1, fieldType = PresentationFieldType.DATE,
            headerField = @HeaderField(order = 1, sortable = false))
    private String dateAt;

    @AdminField(name = "CustomerGender_All", order = 2, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 2, sortable = false, searchable = false))
    private Integer all;

    @AdminField(name = "CustomerGender_Male", order = 3, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 3, sortable = false, searchable = false))
    private Integer male;

    @AdminField(name = "CustomerGender_Female", order = 4, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 4, sortable = false, searchable = false))
    private Integer female;

    // Order 5 keeps this count after male and female.
    @AdminField(name = "CustomerGender_Unidentified", order = 5, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 5, sortable = false, searchable = false))
    private Integer unidentified;
}
