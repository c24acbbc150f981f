package io.lanrara.event.notification.data;

import java.io.Serializable;

/**
 * NotificationTemplateDTO
 */
public class NotificationTemplateDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}
