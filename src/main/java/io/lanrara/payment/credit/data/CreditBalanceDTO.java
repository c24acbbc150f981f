/*
 * Pairs a current credit balance, as Money, with an account number.
 */
package io.lanrara.payment.credit.data;

import io.lanrara.common.money.Money;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CreditBalanceDTO
 */
@Getter
@Setter
public class CreditBalanceDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Money current;

    private String accountNumber;
}
