/*
 * Search conditions for user-role links, narrowed to one admin user by a String id.
 */
package io.lanrara.tenant.security.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * AdminUserRoleXrefSearchForm
 */
@Getter
@Setter
public class AdminUserRoleXrefSearchForm extends SearchForm<AdminUserRoleXrefSearchForm> {
    private String adminUserId;

    /**
     * Returns this, so the call can be chained.
     */
    public AdminUserRoleXrefSearchForm withAdminUserId(String adminUserId) {
        this.adminUserId = adminUserId;
        return this;
    }
}
