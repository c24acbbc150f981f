/*
 * Holds the fields that a notification template's create and update requests both carry. Being
 * abstract, it is only ever instantiated as a subclass.
 */
package io.lanrara.event.notification.data;

import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.event.notification.service.type.NotificationTemplateType;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Values of a notification template, shared by the create and the update request.
 */
@Getter
@Setter
public abstract class AbstractNotificationTemplateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private String name;

    private String externalId;

    private String customAlias;

    private String description;

    private String title;

    private String sourceCode;

    private NotificationType notificationType;

    private NotificationTemplateType notificationTemplateType;

    /**
     * Extra template values by name. No default map is created, so the field is null until set.
     */
    private Map<String, String> attributes;
}
