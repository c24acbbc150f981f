package io.lanrara.commerce.order.data;

import io.lanrara.commerce.order.service.type.CeragemMileageChargeStatusType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemMileageChargeDTO
 */
@Getter
@Setter
public class CeragemMileageChargeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long[] subMileageIds;

    private Long id;

    private String tenantAlias;

    private CeragemMileageChargeStatusType status;

    /** Number of mileages charged. */
    private Integer count;

    /** Sum of the mileages' total amounts. */
    private BigDecimal totalAmount;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
