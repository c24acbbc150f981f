package io.lanrara.tenant.security.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * RoleSearchForm
 */
@Getter
@Setter
public class RoleSearchForm extends SearchForm<RoleSearchForm> {
    private String name;

    private Long restrictId;

    public RoleSearchForm withName(String name) {
        this.name = name;
        return this;
    }

    public RoleSearchForm withRestrictId(Long restrictId) {
        this.restrictId = restrictId;
        return this;
    }
}
