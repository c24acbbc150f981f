package io.lanrara.event.notification.data;

/**
 * Request to create a notification template for a tenant.
 */
public class CreateNotificationTemplateForm extends AbstractNotificationTemplateForm {
    private static final long serialVersionUID = 1L;

    public CreateNotificationTemplateForm withTenantAlias(String tenantAlias) {
        setTenantAlias(tenantAlias);
        return this;
    }
}
