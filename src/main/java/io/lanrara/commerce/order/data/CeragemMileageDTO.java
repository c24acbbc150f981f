package io.lanrara.commerce.order.data;

import io.lanrara.commerce.order.service.type.CeragemMileageStatusType;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.DataTransfer;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.DataManageType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemMileageDTO: the mileage of a purchase, as the placed and rated mileage screens list, show and (placed) create
 * it. The detail view edits the rate and the total amount; the list exports its columns and imports a rate history
 * sheet.
 */
@Getter
@Setter
@AdminEntity(name = "CeragemMileage", supportDeleteAll = false, dataTransfer = @DataTransfer(type = DataManageType.ALL))
public class CeragemMileageDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(name = "CeragemMileage_Status", order = 900, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.commerce.order.service.type.CeragemMileageStatusType"), headerField = @HeaderField(order = 900))
    private CeragemMileageStatusType status;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(order = 5000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    private String userId;

    /** The user's name; on the create form the user id typed by hand (the placed service opens the field there). */
    @AdminField(name = "CeragemMileage_UserName", order = 100, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 100))
    private String userName;

    @AdminField(name = "CeragemMileage_PhoneNumber", order = 200, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 200))
    private String phoneNumber;

    @AdminField(name = "CeragemMileage_OrderNumber", order = 300, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 300))
    private String orderNumber;

    @AdminField(name = "CeragemMileage_TransactionNumber", order = 400, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 400))
    private String transactionNumber;

    @AdminField(name = "CeragemMileage_ProductName", order = 500, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 500))
    private String productName;

    /** Amount of the purchase. */
    @AdminField(name = "CeragemMileage_Amount", order = 600, required = true, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.DECIMAL,
            headerField = @HeaderField(order = 600))
    private BigDecimal amount;

    /** Mileage rate (percent of the amount). */
    @AdminField(name = "CeragemMileage_Rate", order = 700, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DECIMAL, scale = 2,
            headerField = @HeaderField(order = 700))
    private Double rate;

    /** Mileage granted: the amount times the rate, unless set otherwise. */
    @AdminField(name = "CeragemMileage_TotalAmount", order = 800, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DECIMAL,
            headerField = @HeaderField(order = 800))
    private BigDecimal totalAmount;

    /** Charge (settlement) the mileage is part of, once calculated. */
    private Long chargeId;

    @AdminField(name = "CeragemMileage_CreatedAt", order = 1000, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 1000))
    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
