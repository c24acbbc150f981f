package io.lanrara.payment.credit.data;

import io.lanrara.common.jpa.domain.type.CreditAddType;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.money.Money;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * CreditBatchDTO
 */
@Getter
@Setter
public class CreditBatchDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String tenantAlias;

    private String name;

    private String description;

    private CreditType creditType;

    private CreditAddType creditAddType;

    /** Amount deposited to each target. */
    private Money amount;

    private LocalDateTime availableAt;

    private LocalDateTime availableUntil;

    /** Number of login names the batch was given. */
    private Integer targetCount;

    /** Number of targets whose deposit was made. */
    private Integer processedCount;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
