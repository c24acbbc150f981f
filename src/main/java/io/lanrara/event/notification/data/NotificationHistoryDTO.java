/*
 * Describes one sent notification for the admin screens. Each field's AdminField gives its label
 * key, its place in the detail view and, where a HeaderField is given, its place in the list
 * header. The entity is marked read only, and so is every visible field.
 */
package io.lanrara.event.notification.data;

import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.event.notification.service.type.NotificationTemplateType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * One notification sent to a user (listed, read only, on the customer's notification history tab).
 */
@Getter
@Setter
@AdminEntity(name = "NotificationHistory", readOnly = true)
public class NotificationHistoryDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Field order 1 puts the id first, and its header column is marked not searchable.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1, searchable = false))
    private Long id;

    /**
     * Hidden; orders 2000 and 2100 place it and the user id after all visible fields, which run
     * from 100 to 600.
     */
    @AdminField(order = 2000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    @AdminField(order = 2100, fieldType = PresentationFieldType.STRING, hidden = true)
    private String userId;

    /**
     * The enumType string must name the field's own class in full, so renaming NotificationType
     * leaves this string stale.
     */
    @AdminField(name = "NotificationHistory_NotificationType", order = 100, readOnly = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.common.jpa.domain.type.NotificationType"), headerField = @HeaderField(order = 100))
    private NotificationType notificationType;

    @AdminField(name = "NotificationHistory_NotificationTemplateType", order = 200, readOnly = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.event.notification.service.type.NotificationTemplateType"),
            headerField = @HeaderField(order = 200))
    private NotificationTemplateType notificationTemplateType;

    @AdminField(name = "NotificationHistory_ReceiverAddress", order = 300, readOnly = true, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 300))
    private String receiverAddress;

    @AdminField(name = "NotificationHistory_Title", order = 400, readOnly = true, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 400))
    private String title;

    /**
     * Marked HTML and given no header field, unlike the title and receiver.
     */
    @AdminField(name = "NotificationHistory_Content", order = 500, readOnly = true, fieldType = PresentationFieldType.HTML)
    private String content;

    /**
     * Field order 600 but header order 500: header orders are numbered on their own, making
     * creation time the header column after the title at 400.
     */
    @AdminField(name = "NotificationHistory_CreatedAt", order = 600, readOnly = true, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 500))
    private LocalDateTime createdAt;
}
