package io.lanrara.event.notification.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * NotificationForm
 */
@Getter
@Setter
public class NotificationForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private List<String> forms;

    public NotificationForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public NotificationForm withForms(List<String> forms) {
        this.forms = forms;
        return this;
    }
}
