/*
 * Search criteria for credit transactions, filtered by account number, credit id and whether the
 * transaction added or subtracted (processType). Each with-method returns this, so filters chain,
 * e.g. new CreditTransactionSearchForm().withCreditId(5L).withProcessType(t).
 */
package io.lanrara.payment.credit.data;

import io.lanrara.common.jpa.domain.type.PaymentProcessType;
import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * CreditTransactionSearchForm
 */
@Getter
@Setter
public class CreditTransactionSearchForm extends SearchForm<CreditTransactionSearchForm> {
    private String accountNumber;

    private PaymentProcessType processType;

    private Long creditId;

    public CreditTransactionSearchForm withAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
        return this;
    }

    public CreditTransactionSearchForm withProcessType(PaymentProcessType processType) {
        this.processType = processType;
        return this;
    }

    public CreditTransactionSearchForm withCreditId(Long creditId) {
        this.creditId = creditId;
        return this;
    }
}
