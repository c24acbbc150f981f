package io.lanrara.event.notification.data;

import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.event.notification.service.type.NotificationTemplateType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Asks whether a tenant has a template of the notification type and template type already (a
 * tenant keeps one template of each pair).
 */
@Getter
@Setter
public class CheckDuplicateNotificationForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private NotificationType notificationType;

    private NotificationTemplateType notificationTemplateType;

    public CheckDuplicateNotificationForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public CheckDuplicateNotificationForm withNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
        return this;
    }

    public CheckDuplicateNotificationForm withNotificationTemplateType(NotificationTemplateType notificationTemplateType) {
        this.notificationTemplateType = notificationTemplateType;
        return this;
    }
}
