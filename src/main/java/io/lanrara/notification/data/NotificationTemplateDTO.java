/*
 * Carries one notification template between the admin screens and the service. Each annotated
 * field has a CreateForm type: id, name, both types, description, title and source code are
 * REQUIRED, while external id, custom alias and attributes are OPTIONAL and sit in the ADVANCED
 * group. Both types are required and ADD_ONLY. The list columns are id, name, the two types and
 * creation time.
 */
package io.lanrara.notification.data;

import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.event.notification.service.type.NotificationTemplateType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A tenant's notification template: the title and source of the message sent for one purpose on
 * one channel. The create form's first step holds both types, which the screen checks for a
 * template the tenant has already. The notification template route names this class; the entity service works with
 * its subclass {@link io.lanrara.event.notification.data.NotificationTemplateDTO}.
 */
@Getter
@Setter
@AdminEntity(name = "NotificationTemplate", headerProperty = "name")
public class NotificationTemplateDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The id carries a REQUIRED create form type, as in CreditBatchDTO.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private Long id;

    /**
     * No AdminField annotation, unlike the hidden tenantAlias fields of the other DTOs here.
     */
    private String tenantAlias;

    /**
     * Required; the entity's headerProperty points at this field.
     */
    @AdminField(name = "NotificationTemplate_Name", helpText = "NotificationTemplate_Name_HelpText", order = 100, required = true,
            fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String name;

    /**
     * Named by a class-name string; moving or renaming NotificationType needs this string changed.
     */
    @AdminField(name = "NotificationTemplate_NotificationType", helpText = "NotificationTemplate_NotificationType_HelpText", order = 200,
            required = true, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.common.jpa.domain.type.NotificationType"), headerField = @HeaderField(order = 200),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private NotificationType notificationType;

    /**
     * This type sits in the event.notification package, and the string must match its full class
     * name exactly.
     */
    @AdminField(name = "NotificationTemplate_NotificationTemplateType", helpText = "NotificationTemplate_NotificationTemplateType_HelpText",
            order = 300, required = true, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.event.notification.service.type.NotificationTemplateType"),
            headerField = @HeaderField(order = 300),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private NotificationTemplateType notificationTemplateType;

    /**
     * Not required, though its create form type is REQUIRED; the two settings are set separately.
     */
    @AdminField(name = "NotificationTemplate_Description", order = 400, fieldType = PresentationFieldType.STRING,
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String description;

    @AdminField(name = "NotificationTemplate_Title", helpText = "NotificationTemplate_Title_HelpText", order = 500, required = true,
            fieldType = PresentationFieldType.STRING,
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String title;

    /**
     * SOURCE_CODE type, unlike the plain STRING title; both are required.
     */
    @AdminField(name = "NotificationTemplate_SourceCode", helpText = "NotificationTemplate_SourceCode_HelpText", order = 600, required = true,
            fieldType = PresentationFieldType.SOURCE_CODE,
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String sourceCode;

    /**
     * Optional and in the ADVANCED group, with no format check, unlike customAlias.
     */
    @AdminField(name = "NotificationTemplate_ExternalId", order = 700, fieldType = PresentationFieldType.STRING,
            group = @ViewFieldGroup(type = GroupEnumType.ADVANCED),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String externalId;

    /**
     * The pattern allows only ASCII letters, digits, '-' and '_', and its * lets an empty value
     * pass: 'order-mail_1' passes, while 'order mail' fails on the space.
     */
    @AdminField(name = "NotificationTemplate_CustomAlias", helpText = "NotificationTemplate_CustomAlias_HelpText", order = 800,
            fieldType = PresentationFieldType.STRING, regexValidation = "^[a-zA-Z0-9-_]*$", group = @ViewFieldGroup(type = GroupEnumType.ADVANCED),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String customAlias;

    /**
     * A map of string keys to string values, shown inline in the ADVANCED group; it is null until
     * set.
     */
    @AdminField(name = "NotificationTemplate_Attributes", order = 900, fieldType = PresentationFieldType.INLINE_MAP,
            group = @ViewFieldGroup(type = GroupEnumType.ADVANCED),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Map<String, String> attributes;

    /**
     * Header order 400 follows notificationTemplateType's 300, so this is the fifth column
     * although its field order is 1000.
     */
    @AdminField(name = "NotificationTemplate_CreatedAt", order = 1000, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 400))
    private LocalDateTime createdAt;

    /**
     * No header field and no create form type, unlike most fields here.
     */
    @AdminField(name = "NotificationTemplate_UpdatedAt", order = 1100, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
