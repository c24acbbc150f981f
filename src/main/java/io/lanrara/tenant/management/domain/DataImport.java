/*
 * Declares the list columns and detail fields of an import record for the read-only admin screen.
 * The list shows the id, section type, file, success flag and creation time (header orders 1, 100,
 * 200, 300, 400), while the cause, description and error message have no header field and show in
 * the detail only.
 */
package io.lanrara.tenant.management.domain;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.MainActionType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * DataImport: a finished import into a list screen, as the data import screen lists and shows it (read only): the
 * screen it went to, the imported file, whether it succeeded, the reason given and its result (the rows created,
 * updated and failed) or error.
 */
@Getter
@Setter
@AdminEntity(name = "DataImport", readOnly = true, supportDeleteAll = false, overrideMainActions = MainActionType.NONE)
public class DataImport implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(name = "DataImport_SectionType", order = 100, readOnly = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.admin.router.SectionType"), headerField = @HeaderField(order = 100))
    private String sectionType;

    /**
     * Listed as a column, but kept out of search by searchable = false.
     */
    @AdminField(name = "DataImport_File", order = 200, readOnly = true, fieldType = PresentationFieldType.UPLOAD, headerField = @HeaderField(order = 200, searchable = false))
    private String assetUrl;

    /**
     * A primitive boolean, so it is never null: an import whose flag was never set reads as failed
     * (false).
     */
    @AdminField(name = "DataImport_Success", order = 300, readOnly = true, fieldType = PresentationFieldType.BOOLEAN, headerField = @HeaderField(order = 300))
    private boolean success;

    @AdminField(name = "DataImport_Cause", order = 400, readOnly = true, fieldType = PresentationFieldType.TEXT)
    private String cause;

    /**
     * Orders 500 and 600 place the description and error message after the cause in the detail
     * view.
     */
    @AdminField(name = "DataImport_Description", order = 500, readOnly = true, fieldType = PresentationFieldType.TEXT)
    private String description;

    @AdminField(name = "DataImport_ErrorMessage", order = 600, readOnly = true, fieldType = PresentationFieldType.TEXT)
    private String errorMessage;

    /**
     * Last in the detail at order 700, but the fifth list column at header order 400.
     */
    @AdminField(name = "DataImport_CreatedAt", order = 700, readOnly = true, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 400))
    private LocalDateTime createdAt;
}
