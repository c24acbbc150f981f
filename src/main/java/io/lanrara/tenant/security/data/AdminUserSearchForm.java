package io.lanrara.tenant.security.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * Search conditions of the admin user list.
 */
public class AdminUserSearchForm extends SearchForm<AdminUserSearchForm> {

    public AdminUserSearchForm withHidden(Boolean hidden) {
        setHidden(hidden);
        return this;
    }
}
