/*
 * Search criteria for credits by credit type, user name or user id, on top of SearchForm's shared
 * fields. Only creditType has a chaining setter.
 */
package io.lanrara.payment.credit.data;

import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * CreditSearchForm
 */
@Getter
@Setter
public class CreditSearchForm extends SearchForm<CreditSearchForm> {
    private CreditType creditType;

    private String userName;

    private String userId;

    public CreditSearchForm withCreditType(CreditType creditType) {
        this.creditType = creditType;
        return this;
    }
}
