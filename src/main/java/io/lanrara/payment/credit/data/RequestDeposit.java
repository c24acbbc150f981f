/*
 * Carries a deposit into one credit account. The constructor fixes the account number and amount.
 * The with-methods add the optional confirmation flag, availability window, cause, credit type and
 * description, each returning this for chaining.
 */
package io.lanrara.payment.credit.data;

import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.money.Money;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * RequestDeposit
 */
@Getter
@Setter
public class RequestDeposit implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accountNumber;

    private Money amount;

    /**
     * This is a boxed Boolean, so it can stay null when not set, where a primitive would default
     * to false.
     */
    private Boolean confirmed;

    private LocalDateTime startTime;

    private LocalDateTime endTime;

    private String cause;

    private CreditType creditType;

    private String description;

    public RequestDeposit withConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
        return this;
    }

    public RequestDeposit withStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
        return this;
    }

    public RequestDeposit withEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
        return this;
    }

    public RequestDeposit withCause(String cause) {
        this.cause = cause;
        return this;
    }

    public RequestDeposit withCreditType(CreditType creditType) {
        this.creditType = creditType;
        return this;
    }

    public RequestDeposit withDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * There is no no-argument constructor, so every instance starts with the account number and
     * amount given here.
     */
    public RequestDeposit(String accountNumber, Money amount) {
        this.accountNumber = accountNumber;
        this.amount = amount;
    }
}
