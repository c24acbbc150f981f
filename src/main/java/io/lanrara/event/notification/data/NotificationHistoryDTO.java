package io.lanrara.event.notification.data;

import java.io.Serializable;

/**
 * NotificationHistoryDTO
 */
public class NotificationHistoryDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}
