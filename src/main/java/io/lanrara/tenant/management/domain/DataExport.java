package io.lanrara.tenant.management.domain;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.type.MainActionType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * DataExport: a finished export of a list screen, as the data export screen lists and shows it (read only): the
 * screen it was made from, its file, the reason given and the search conditions it was made with.
 */
@Getter
@Setter
@AdminEntity(name = "DataExport", readOnly = true, supportDeleteAll = false, overrideMainActions = MainActionType.NONE)
public class DataExport implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID)
    private Long id;

    @AdminField(name = "DataExport_SectionType", order = 100, readOnly = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.admin.router.SectionType"))
    private String sectionType;

    @AdminField(name = "DataExport_File", order = 200, readOnly = true, fieldType = PresentationFieldType.UPLOAD)
    private String assetUrl;

    @AdminField(name = "DataExport_Cause", order = 300, readOnly = true, fieldType = PresentationFieldType.TEXT)
    private String cause;

    @AdminField(name = "DataExport_Predicate", order = 400, readOnly = true, fieldType = PresentationFieldType.TEXT)
    private String predicate;

    @AdminField(name = "DataExport_CreatedAt", order = 500, readOnly = true, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime createdAt;
}
