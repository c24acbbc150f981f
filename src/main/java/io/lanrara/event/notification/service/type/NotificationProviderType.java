package io.lanrara.event.notification.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kind of notification provider (the channel it sends on).
 */
public class NotificationProviderType extends EnumType<NotificationProviderType> {

    public static final NotificationProviderType EMAIL = new NotificationProviderType(1, "EMAIL", "Email", "이메일", "global.type.notification.provider.email");
    public static final NotificationProviderType SMS = new NotificationProviderType(2, "SMS", "SMS", "SMS", "global.type.notification.provider.sms");
    public static final NotificationProviderType PUSH = new NotificationProviderType(3, "PUSH", "Push", "푸시", "global.type.notification.provider.push");

    /**
     * Attribute keys a provider of this type must be given (shown as fields of its tab).
     */
    private String[] requiredAttributes = new String[0];

    public NotificationProviderType(int order, String type, String friendlyType, String description, String messageKey, String... requiredAttributes) {
        super(order, type, friendlyType, description, messageKey);
        this.requiredAttributes = requiredAttributes;
    }

    public String[] getRequiredAttributes() {
        return requiredAttributes;
    }

    private NotificationProviderType() {
    }
}
