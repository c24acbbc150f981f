/*
 * Declares the fields of a mileage charge for the admin screens. The charge links to its mileages
 * through subMileageIds, and each CeragemMileageDTO holds the reverse link in its chargeId. Count
 * and totalAmount summarize those mileages: for two mileages with total amounts 300 and 450, count
 * is 2 and totalAmount is 750. The status uses CeragemMileageChargeStatusType, the same type that
 * CeragemMileageChargeSearchForm and CeragemMileageChargeUpdateForm hold.
 */
package io.lanrara.commerce.order.data;

import io.lanrara.commerce.order.service.type.CeragemMileageChargeStatusType;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.DataTransfer;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.DataManageType;
import io.lanrara.common.presentation.type.MainActionType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemMileageChargeDTO: a settlement of rated mileages, as the calculated and processed mileage screens list and show
 * it (read only, with the mileages it charges). Charges are made from the rated screen, not created here; the list
 * exports its columns.
 */
@Getter
@Setter
@AdminEntity(name = "CeragemMileageCharge", overrideMainActions = MainActionType.NONE, dataTransfer = @DataTransfer(type = DataManageType.EXPORT_ONLY))
public class CeragemMileageChargeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The charged mileages (their ids; the detail view lists them). */
    @AdminCollectionField(name = "CeragemMileageCharge_SubMileages", order = 1000, operationType = CollectionFieldOperationType.READ_ONLY,
            mappedBy = "io.lanrara.commerce.order.data.CeragemMileageChargeDTO", targetEntity = "io.lanrara.commerce.order.data.CeragemMileageDTO")
    private Long[] subMileageIds;

    /**
     * Header order 1 puts the id before status (100), count (200), totalAmount (300) and createdAt
     * (400).
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * Hidden, and ordered 5000 so it comes after all other fields.
     */
    @AdminField(order = 5000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    @AdminField(name = "CeragemMileageCharge_Status", order = 100, readOnly = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.commerce.order.service.type.CeragemMileageChargeStatusType"), headerField = @HeaderField(order = 100))
    private CeragemMileageChargeStatusType status;

    /** Number of mileages charged. */
    @AdminField(name = "CeragemMileageCharge_Count", order = 200, readOnly = true, fieldType = PresentationFieldType.INTEGER, headerField = @HeaderField(order = 200))
    private Integer count;

    /** Sum of the mileages' total amounts. */
    @AdminField(name = "CeragemMileageCharge_TotalAmount", order = 300, readOnly = true, fieldType = PresentationFieldType.DECIMAL, headerField = @HeaderField(order = 300))
    private BigDecimal totalAmount;

    /**
     * Read only; header order 400 makes it the last list column.
     */
    @AdminField(name = "CeragemMileageCharge_CreatedAt", order = 400, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 400))
    private LocalDateTime createdAt;

    /**
     * Has no headerField, unlike createdAt.
     */
    @AdminField(name = "CeragemMileageCharge_UpdatedAt", order = 500, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
