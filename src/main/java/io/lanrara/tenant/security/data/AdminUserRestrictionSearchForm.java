/*
 * Search conditions for restrictions, narrowed to one admin user by a String id.
 */
package io.lanrara.tenant.security.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * AdminUserRestrictionSearchForm
 */
@Getter
@Setter
public class AdminUserRestrictionSearchForm extends SearchForm<AdminUserRestrictionSearchForm> {
    private String adminUserId;

    /**
     * Returns this, so the filter can be set in the same chain that builds the form.
     */
    public AdminUserRestrictionSearchForm withAdminUserId(String adminUserId) {
        this.adminUserId = adminUserId;
        return this;
    }
}
