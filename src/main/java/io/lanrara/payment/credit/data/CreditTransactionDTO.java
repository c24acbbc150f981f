package io.lanrara.payment.credit.data;

import io.lanrara.common.money.Money;

import java.io.Serializable;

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
}
