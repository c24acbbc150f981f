/*
 * Carries an amount to be processed against one credit account, with an optional cause, credit
 * type and description. It matches RequestDeposit without the confirmation and availability
 * fields.
 */
package io.lanrara.payment.credit.data;

import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.money.Money;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * RequestProcess
 */
@Getter
@Setter
public class RequestProcess implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accountNumber;

    private Money amount;

    private String cause;

    private CreditType creditType;

    private String description;

    public RequestProcess withCause(String cause) {
        this.cause = cause;
        return this;
    }

    public RequestProcess withCreditType(CreditType creditType) {
        this.creditType = creditType;
        return this;
    }

    public RequestProcess withDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * This is the only constructor, so the account number and amount are always supplied at
     * creation. The with-methods then fill the remaining fields and return this.
     */
    public RequestProcess(String accountNumber, Money amount) {
        this.accountNumber = accountNumber;
        this.amount = amount;
    }
}
