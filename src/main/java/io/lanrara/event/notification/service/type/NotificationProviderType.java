package io.lanrara.event.notification.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.domain.type.NotificationType;

/**
 * Kind of notification provider: the channel it sends on and the attributes it needs.
 */
public class NotificationProviderType extends EnumType<NotificationProviderType> {
    public static final NotificationProviderType EMAIL = new NotificationProviderType(1, "EMAIL", "Email", "이메일", "global.type.notification.provider.email", NotificationType.EMAIL);
    public static final NotificationProviderType SMS = new NotificationProviderType(2, "SMS", "SMS", "SMS", "global.type.notification.provider.sms", NotificationType.SMS);

    /**
     * The channel the provider sends on.
     */
    private NotificationType notificationType;

    /**
     * Attribute keys a provider of this type must be given (shown as fields of its tab).
     */
    private String[] requiredAttributes = new String[0];

    public NotificationProviderType(int order, String type, String friendlyType, String description, String messageKey,
                                    NotificationType notificationType, String... requiredAttributes) {
        super(order, type, friendlyType, description, messageKey);
        this.notificationType = notificationType;
        this.requiredAttributes = requiredAttributes;
    }

    private NotificationProviderType() {
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public String[] getRequiredAttributes() {
        return requiredAttributes;
    }
}
