/*
 * One row of the age statistics table: a day and the count of customers in each age band. The
 * order values put the date first, then the total, then the bands from under10 up to above70, and
 * the unidentified count last. The header orders match, so the list columns follow the same
 * sequence. No column is sortable, and every count column is marked unsearchable; only the date
 * header lacks that flag.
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
 * Customers on one day (yyyy-MM-dd) by age band, and those whose birthday is unknown.
 */
@Getter
@Setter
@AdminEntity(name = "customerAgeStat", overrideMainActions = {})
public class CustomerAgeStatDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    // The day is held as text. The DATE field type tells the screen to treat it as a date.
    @AdminField(name = "CustomerAgeStat_DateAt", order = 1, fieldType = PresentationFieldType.DATE,
            headerField = @HeaderField(order = 1, sortable = false))
    private String dateAt;

    // Counts are Integer rather than int, so a missing value stays null instead of becoming zero.
    @AdminField(name = "CustomerAge_All", order = 2, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 2, sortable = false, searchable = false))
    private Integer all;

    // under10 through above70 take orders 3 to 10, so the band columns run youngest to oldest.
    @AdminField(name = "CustomerAge_Under10", order = 3, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 3, sortable = false, searchable = false))
    private Integer under10;

    @AdminField(name = "CustomerAge_Above10", order = 4, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 4, sortable = false, searchable = false))
    private Integer above10;

    @AdminField(name = "CustomerAge_Above20", order = 5, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 5, sortable = false, searchable = false))
    private Integer above20;

    @AdminField(name = "CustomerAge_Above30", order = 6, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 6, sortable = false, searchable = false))
    private Integer above30;

    @AdminField(name = "CustomerAge_Above40", order = 7, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 7, sortable = false, searchable = false))
    private Integer above40;

    @AdminField(name = "CustomerAge_Above50", order = 8, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 8, sortable = false, searchable = false))
    private Integer above50;

    @AdminField(name = "CustomerAge_Above60", order = 9, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 9, sortable = false, searchable = false))
    private Integer above60;

    @AdminField(name = "CustomerAge_Above70", order = 10, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 10, sortable = false, searchable = false))
    private Integer above70;

    // Order 11 puts this count after every band.
    @AdminField(name = "CustomerAge_Unidentified", order = 11, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 11, sortable = false, searchable = false))
    private Integer unidentified;
}
