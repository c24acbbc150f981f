package io.lanrara.payment.credit.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * CreditBatchSearchForm
 */
public class CreditBatchSearchForm extends SearchForm<CreditBatchSearchForm> {
}
