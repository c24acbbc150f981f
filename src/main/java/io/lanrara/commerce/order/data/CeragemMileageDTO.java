package io.lanrara.commerce.order.data;

import io.lanrara.commerce.order.service.type.CeragemMileageStatusType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemMileageDTO
 */
@Getter
@Setter
public class CeragemMileageDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private CeragemMileageStatusType status;

    private Long id;

    private String tenantAlias;

    private String userId;

    private String userName;

    private String phoneNumber;

    private String orderNumber;

    private String transactionNumber;

    private String productName;

    /** Amount of the purchase. */
    private BigDecimal amount;

    /** Mileage rate (percent of the amount). */
    private Double rate;

    /** Mileage granted: the amount times the rate, unless set otherwise. */
    private BigDecimal totalAmount;

    /** Charge (settlement) the mileage is part of, once calculated. */
    private Long chargeId;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
