/*
 * Describes through its AdminField annotations how one status-history record is shown, as the
 * read-only StatusHistory entity with delete-all off and its main actions overridden with NONE.
 * Each field's order sets its place among the fields, and its HeaderField order separately sets
 * its place among the header fields, so the two orders need not agree.
 */
package io.lanrara.admin.revision.data;

import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.MainActionType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One recorded status change, as the status-history screen shows it (read only: the history is
 * written by the status change forms, never on this screen).
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@AdminEntity(name = "StatusHistory", readOnly = true, supportDeleteAll = false, overrideMainActions = MainActionType.NONE)
public class StatusDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private String id;

    /**
     * Hidden, with a late order, as createdBy is at 900.
     */
    @AdminField(order = 1000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    /**
     * The Enumeration names the same enum by its full class name as a string, so renaming or
     * moving SectionType means changing this string too.
     */
    @AdminField(name = "StatusHistory_SectionType", order = 100, readOnly = true, fieldType = PresentationFieldType.ENUMERATION, enumeration = @Enumeration(enumType = "io.lanrara.admin.router.SectionType"), headerField = @HeaderField(order = 100))
    private SectionType sectionType;

    @AdminField(name = "StatusHistory_StatusType", order = 200, readOnly = true, fieldType = PresentationFieldType.ENUMERATION, enumeration = @Enumeration(enumType = "io.lanrara.admin.revision.service.type.StatusType"), headerField = @HeaderField(order = 200))
    private StatusType statusType;

    @AdminField(name = "StatusHistory_EntityId", order = 300, readOnly = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 300))
    private String entityId;

    @AdminField(name = "StatusHistory_Status", order = 400, readOnly = true, fieldType = PresentationFieldType.BOOLEAN, headerField = @HeaderField(order = 400))
    private Boolean status;

    /**
     * Fifth by field order but last among the header fields (700), so the header fields run id,
     * section type, status type, entity id, status, title, login name, created at.
     */
    @AdminField(name = "StatusHistory_CreatedAt", order = 500, readOnly = true, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 700))
    private LocalDateTime createdAt;

    @AdminField(name = "StatusHistory_Title", order = 600, readOnly = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 500))
    private String title;

    /**
     * Has no HeaderField, so it appears among the fields but not among the header fields.
     */
    @AdminField(name = "StatusHistory_Description", order = 700, readOnly = true, fieldType = PresentationFieldType.TEXT)
    private String description;

    @AdminField(name = "StatusHistory_LoginName", order = 800, readOnly = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 600))
    private String loginName;

    /**
     * Hidden, with order 900, which places it after every field that is shown.
     */
    @AdminField(order = 900, fieldType = PresentationFieldType.STRING, hidden = true)
    private String createdBy;
}
