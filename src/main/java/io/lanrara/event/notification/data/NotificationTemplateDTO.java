package io.lanrara.event.notification.data;

/**
 * A tenant's notification template, as the notification template screen lists, shows and creates
 * it. The fields and the screen layout are those of the platform's
 * {@link io.lanrara.notification.data.NotificationTemplateDTO}, which the template route names.
 */
public class NotificationTemplateDTO extends io.lanrara.notification.data.NotificationTemplateDTO {
    private static final long serialVersionUID = 1L;
}
