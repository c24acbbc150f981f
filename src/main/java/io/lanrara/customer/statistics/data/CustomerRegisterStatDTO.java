/*
 * One row of the registration statistics table: a period, the total, and the registrations from
 * pc, mobile and mobile app, plus those with no known device. Columns follow the order values 1 to
 * 6, which here match the declarations. No column is sortable, and only the date header is not
 * marked unsearchable.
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
 * Customers registered in one period (a day yyyy-MM-dd, an hour HH or a month yyyy-MM) by the device they registered on.
 */
@Getter
@Setter
@AdminEntity(name = "customerRegisterStat", overrideMainActions = {})
public class CustomerRegisterStatDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    // One text field holds the period, whichever of the forms in the class comment it takes.
    @AdminField(name = "CustomerRegisterStat_DateAt", order = 1, fieldType = PresentationFieldType.DATE,
            headerField = @HeaderField(order = 1, sortable = false))
    private String dateAt;

    // Integer counts, so an empty period can carry null instead of zero.
    @AdminField(name = "CustomerRegisterStat_All", order = 2, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 2, sortable = false, searchable = false))
    private Integer all;

    @AdminField(name = "CustomerRegisterStat_Pc", order = 3, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 3, sortable = false, searchable = false))
    private Integer pc;

    @AdminField(name = "CustomerRegisterStat_Mobile", order = 4, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 4, sortable = false, searchable = false))
    private Integer mobile;

    @AdminField(name = "CustomerRegisterStat_MobileApp", order = 5, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 5, sortable = false, searchable = false))
    private Integer mobileApp;

    // Order 6 puts this count after every device column.
    @AdminField(name = "CustomerRegisterStat_Unidentified", order = 6, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 6, sortable = false, searchable = false))
    private Integer unidentified;
}
