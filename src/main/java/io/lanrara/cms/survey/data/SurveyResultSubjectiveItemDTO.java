/*
 * Registers a read-only admin list with no main actions and no delete-all. Its three columns, id,
 * value and creation time, are ordered 1, 100 and 200.
 */
package io.lanrara.cms.survey.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.MainActionType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * One written answer to a subjective survey question, as the survey result's answer list shows it.
 */
@Getter
@Setter
@AdminEntity(name = "SurveyResultSubjectiveItem", readOnly = true, supportDeleteAll = false, overrideMainActions = MainActionType.NONE)
public class SurveyResultSubjectiveItemDTO implements Serializable {

    /**
     * Every column here sets searchable and sortable to false, so none of them can be searched or
     * sorted from the header.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1, searchable = false, sortable = false))
    private Long id;

    /**
     * Uses the TEXT field type, the same one SurveyDTO gives its description, rather than STRING.
     */
    @AdminField(name = "SurveyResultSubjectiveItem_Value", order = 100, readOnly = true, fieldType = PresentationFieldType.TEXT,
            headerField = @HeaderField(order = 100, searchable = false, sortable = false))
    private String value;

    @AdminField(name = "SurveyResultSubjectiveItem_CreatedAt", order = 200, readOnly = true, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 200, searchable = false, sortable = false))
    private LocalDateTime createdAt;
}
