/*
 * Search conditions that list the admin users of one role, given by its numeric id.
 */
package io.lanrara.tenant.security.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * RoleAdminUserSearchForm
 */
@Getter
@Setter
public class RoleAdminUserSearchForm extends SearchForm<RoleAdminUserSearchForm> {
    private Long roleId;

    /**
     * Returns this, so the call can be chained.
     */
    public RoleAdminUserSearchForm withRoleId(Long roleId) {
        this.roleId = roleId;
        return this;
    }
}
