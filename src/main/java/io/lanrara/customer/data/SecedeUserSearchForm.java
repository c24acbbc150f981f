package io.lanrara.customer.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * SecedeUserSearchForm
 */
public class SecedeUserSearchForm extends SearchForm<SecedeUserSearchForm> {
}
