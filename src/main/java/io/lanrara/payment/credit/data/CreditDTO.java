package io.lanrara.payment.credit.data;

import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.money.Money;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * CreditDTO
 */
@Getter
@Setter
public class CreditDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private CreditType creditType;

    private String userId;

    private Money amount;

    private String accountNumber;

    private String currency;

    private Long id;

    private String tenantAlias;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
