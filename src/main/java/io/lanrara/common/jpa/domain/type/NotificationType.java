package io.lanrara.common.jpa.domain.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;

/**
 * 알림 발송 수단 (one-time passwords, notification templates, providers and report targets).
 */
public class NotificationType extends EnumType<NotificationType> {

    public static final NotificationType EMAIL = new NotificationType(10, "EMAIL", "Email", "이메일", "notification.email");
    public static final NotificationType SMS = new NotificationType(20, "SMS", "Sms", "문자 메시지", "notification.sms");

    public NotificationType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private NotificationType() {
    }

    /**
     * The type of the key, or null; lets Spring bind a setting value (for example "EMAIL").
     */
    public static NotificationType valueOf(String type) {
        return EnumTypeUtil.getEnumType(NotificationType.class, type);
    }
}
