package io.lanrara.cms.whistle.data;

import io.lanrara.cms.whistle.service.type.WhistleStatusType;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ReferenceFieldView;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * One admin decision on a whistled target (blinded or cleared) with the cause given, as the whistle's audit list
 * shows it.
 */
@Getter
@Setter
@AdminEntity(name = "WhistleTargetAudit", readOnly = true)
public class WhistleTargetAuditDTO implements Serializable {

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1, searchable = false, sortable = false))
    private Long id;

    /**
     * Id of the whistle target audited.
     */
    private Long whistleTargetId;

    /**
     * Id of the admin who audited.
     */
    private String userId;

    /**
     * The admin's name; the audit form shows it for the admin's id.
     */
    @AdminField(name = "WhistleTargetAudit_UserName", order = 100, readOnly = true, fieldType = PresentationFieldType.FOREIGN_KEY,
            referenceField = @ReferenceFieldView(foreignKeyClass = "io.lanrara.common.user.domain.User", displayProperty = "name"),
            headerField = @HeaderField(order = 100, searchable = false, sortable = false))
    private String userName;

    @AdminField(name = "WhistleTargetAudit_WhistleStatusType", order = 200, readOnly = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.cms.whistle.service.type.WhistleStatusType"),
            headerField = @HeaderField(order = 200, searchable = false, sortable = false))
    private WhistleStatusType whistleStatusType;

    /**
     * The cause the admin gave.
     */
    @AdminField(name = "WhistleTargetAudit_Content", order = 300, readOnly = true, fieldType = PresentationFieldType.TEXT,
            headerField = @HeaderField(order = 300, searchable = false, sortable = false))
    private String content;

    @AdminField(name = "WhistleTargetAudit_CreatedAt", order = 400, readOnly = true, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 400, searchable = false, sortable = false))
    private LocalDateTime createdAt;
}
