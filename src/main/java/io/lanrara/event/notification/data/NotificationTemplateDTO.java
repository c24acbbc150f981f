package io.lanrara.event.notification.data;

import io.lanrara.common.presentation.annotation.AdminEntity;

/**
 * A tenant's notification template, as the notification template screen lists, shows and creates
 * it. The fields and the screen layout are those of the platform's
 * {@link io.lanrara.notification.data.NotificationTemplateDTO}, which the template route names (the
 * screens read the entity settings of the class itself, so they stand here again).
 */
@AdminEntity(name = "NotificationTemplate", headerProperty = "name")
public class NotificationTemplateDTO extends io.lanrara.notification.data.NotificationTemplateDTO {
    private static final long serialVersionUID = 1L;
}
