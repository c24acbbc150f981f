package io.lanrara.event.notification.data;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * NotificationProviderDTO
 */
@Getter
@Setter
public class NotificationProviderDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String alias;

    private String apiKey;

    private String apiSecret;

    private String senderName;

    private String senderAddress;

    private Map<String, String> attributes;

    private boolean active;
}
