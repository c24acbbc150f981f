package io.lanrara.tenant.security.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * Search conditions of the admin roles: by name, and (through the restrict id) the roles of one
 * admin user.
 */
@Getter
@Setter
public class RoleSearchForm extends SearchForm<RoleSearchForm> {
    private String name;

    public RoleSearchForm withName(String name) {
        this.name = name;
        return this;
    }
}
