package io.lanrara.cms.popup.data;

import lombok.Getter;
import lombok.Setter;

/**
 * A new popup of a tenant, under a unique alias.
 */
@Getter
@Setter
public class PopupCreateForm extends AbstractPopupForm<PopupCreateForm> {

    private String tenantAlias;
    private String alias;

    public PopupCreateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public PopupCreateForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }
}
