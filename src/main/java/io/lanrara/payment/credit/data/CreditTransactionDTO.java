package io.lanrara.payment.credit.data;

import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.jpa.domain.type.PaymentProcessType;
import io.lanrara.common.money.Money;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * CreditTransactionDTO
 */
@Getter
@Setter
public class CreditTransactionDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String transactionType;

    private boolean enableRollback;

    private Money amount;

    private Long id;

    private boolean excepted;

    private boolean confirmed;

    /** Id of the credit (account) of the transaction. */
    private Long creditId;

    private String accountNumber;

    private CreditType creditType;

    /** Whether the transaction added to or subtracted from the credit. */
    private PaymentProcessType processType;

    private String cause;

    private String description;

    private LocalDateTime availableAt;

    private LocalDateTime availableUntil;

    /** Id of the transaction this one rolled back, for a rollback. */
    private Long rollbackTransactionId;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
