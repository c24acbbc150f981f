/*
 * Carries the input for a credit batch: a name and description, a credit type and add type, an
 * amount, an availability window, and the login names that receive the credit. Each with-method
 * sets one field and returns the same instance, so a form can be built in one chained expression.
 * Lombok supplies the plain getters and setters used for binding.
 */
package io.lanrara.payment.credit.data;

import io.lanrara.common.jpa.domain.type.CreditAddType;
import io.lanrara.common.jpa.domain.type.CreditType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * CreditBatchForm
 */
@Getter
@Setter
public class CreditBatchForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;

    private LocalDateTime availableAt;

    private LocalDateTime availableUntil;

    /**
     * The list reference is stored as given, so later changes to the caller's list show through
     * this form. Nothing here checks for an empty list or for duplicate names.
     */
    private List<String> loginNames;

    private CreditType creditType;

    private CreditAddType creditAddType;

    private BigDecimal amount;

    private String name;

    public CreditBatchForm withDescription(String description) {
        this.description = description;
        return this;
    }

    public CreditBatchForm withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public CreditBatchForm withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }

    public CreditBatchForm withLoginNames(List<String> loginNames) {
        this.loginNames = loginNames;
        return this;
    }

    public CreditBatchForm withCreditType(CreditType creditType) {
        this.creditType = creditType;
        return this;
    }

    public CreditBatchForm withCreditAddType(CreditAddType creditAddType) {
        this.creditAddType = creditAddType;
        return this;
    }

    public CreditBatchForm withAmount(BigDecimal amount) {
        this.amount = amount;
        return this;
    }

    public CreditBatchForm withName(String name) {
        this.name = name;
        return this;
    }
}
