/*
 * Defines four template purposes as constants of the shared EnumType base, each built once when
 * the class loads.
 */
package io.lanrara.event.notification.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Purpose of a notification template.
 */
public class NotificationTemplateType extends EnumType<NotificationTemplateType> {

    /**
     * Each constant passes its order (1 to 4), type key, English friendly name, Korean description
     * and message key to the EnumType constructor.
     */
    public static final NotificationTemplateType ONETIME_PASSWORD = new NotificationTemplateType(1, "ONETIME_PASSWORD", "Onetime password", "인증번호", "global.type.notification.template.onetime.password");
    public static final NotificationTemplateType FIND_ADMIN = new NotificationTemplateType(2, "FIND_ADMIN", "Find admin", "관리자 찾기", "global.type.notification.template.find.admin");
    public static final NotificationTemplateType REPORT = new NotificationTemplateType(3, "REPORT", "Report", "신고", "global.type.notification.template.report");
    public static final NotificationTemplateType GENERAL = new NotificationTemplateType(4, "GENERAL", "General", "일반", "global.type.notification.template.general");

    public NotificationTemplateType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    /**
     * Private, so only this class can use it; it calls the base class's no-argument constructor
     * and sets nothing itself.
     */
    private NotificationTemplateType() {
    }
}
