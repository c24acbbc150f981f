/*
 * Search criteria for a credit batch's targets: the batch id added to SearchForm's shared fields.
 * withCreditBatchId returns this, so it can be chained.
 */
package io.lanrara.payment.credit.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * CreditBatchTargetSearchForm
 */
@Getter
@Setter
public class CreditBatchTargetSearchForm extends SearchForm<CreditBatchTargetSearchForm> {
    private Long creditBatchId;

    public CreditBatchTargetSearchForm withCreditBatchId(Long creditBatchId) {
        this.creditBatchId = creditBatchId;
        return this;
    }
}
