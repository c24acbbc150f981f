/*
 * Describes one report for a read-only admin screen. Each AdminField gives the label key, the
 * place in the detail view and, for header fields, the place among the list columns, while the
 * hidden tenantAlias and the unannotated reportSummaryId link the report to its tenant and
 * summary.
 */
package io.lanrara.event.report.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * One report of a user about a piece of content, listed under its report summary.
 */
@Getter
@Setter
@AdminEntity(name = "Report", readOnly = true)
public class ReportDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The id header column sets searchable and sortable to false, as the user id column does.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1, searchable = false, sortable = false))
    private Long id;

    @AdminField(order = 2000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    /** Id of the summary of the reports about the same content. */
    private Long reportSummaryId;

    /**
     * Reason category and reason are plain strings, while the free-text detail below is marked
     * TEXT and has no header column.
     */
    @AdminField(name = "Report_ReasonCategory", order = 100, readOnly = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String reasonCategory;

    @AdminField(name = "Report_Reason", order = 200, readOnly = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 200))
    private String reason;

    @AdminField(name = "Report_ReasonDetail", order = 300, readOnly = true, fieldType = PresentationFieldType.TEXT)
    private String reasonDetail;

    /** Id of the reporting user (shown by name). */
    @AdminField(name = "Report_UserId", order = 400, readOnly = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 400, searchable = false, sortable = false))
    private Long userId;

    /**
     * Creation time has header order 500; the update time below gives no header field.
     */
    @AdminField(name = "Report_CreatedAt", order = 500, readOnly = true, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 500))
    private LocalDateTime createdAt;

    @AdminField(name = "Report_UpdatedAt", order = 600, readOnly = true, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
