package io.lanrara.event.notification.data;

import java.io.Serializable;

/**
 * CheckDuplicateNotificationForm
 */
public class CheckDuplicateNotificationForm implements Serializable {
    private static final long serialVersionUID = 1L;
}
