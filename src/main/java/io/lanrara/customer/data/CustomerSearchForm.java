package io.lanrara.customer.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * CustomerSearchForm
 */
public class CustomerSearchForm extends SearchForm<CustomerSearchForm> {
}
