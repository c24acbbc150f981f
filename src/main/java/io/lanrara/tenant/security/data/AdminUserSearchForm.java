package io.lanrara.tenant.security.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * AdminUserSearchForm
 */
public class AdminUserSearchForm extends SearchForm<AdminUserSearchForm> {
}
