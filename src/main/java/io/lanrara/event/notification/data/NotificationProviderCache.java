package io.lanrara.event.notification.data;

import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.event.notification.service.type.NotificationProviderType;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The notification providers the platform offers a tenant, as cached by the platform.
 */
@Getter
@Setter
public class NotificationProviderCache implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ProviderCacheItem> providers;

    /**
     * One offered provider: its alias and name, the channel it sends on and its display priority.
     */
    @Getter
    @Setter
    public static class ProviderCacheItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private String alias;

        private String name;

        private NotificationType notificationType;

        private NotificationProviderType notificationProviderType;

        private Integer priority;
    }
}
