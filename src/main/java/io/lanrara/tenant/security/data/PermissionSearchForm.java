package io.lanrara.tenant.security.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * PermissionSearchForm
 */
public class PermissionSearchForm extends SearchForm<PermissionSearchForm> {
}
