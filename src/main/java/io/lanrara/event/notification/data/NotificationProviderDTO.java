package io.lanrara.event.notification.data;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A tenant's settings of one notification provider (keys, sender and provider specific attributes).
 */
@Getter
@Setter
public class NotificationProviderDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String tenantAlias;

    private String alias;

    private String apiKey;

    private String apiSecret;

    private String senderName;

    private String senderAddress;

    private Map<String, String> attributes;

    private boolean active;
}
