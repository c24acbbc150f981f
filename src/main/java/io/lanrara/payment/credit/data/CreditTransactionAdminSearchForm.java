package io.lanrara.payment.credit.data;

import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * CreditTransactionAdminSearchForm
 */
@Getter
@Setter
public class CreditTransactionAdminSearchForm extends SearchForm<CreditTransactionAdminSearchForm> {
    private CreditType creditType;

    public CreditTransactionAdminSearchForm withCreditType(CreditType creditType) {
        this.creditType = creditType;
        return this;
    }
}
