package io.lanrara.event.notification.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * NotificationProviderCache
 */
@Getter
@Setter
public class NotificationProviderCache implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> providers;
}
