/*
 * Holds one question group of a survey: name, description and asset as admin-form fields, a
 * priority, and its questions in a list. The with methods set a field and return the same object
 * for chaining.
 */
package io.lanrara.common.presentation.component.field.survey;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A group of survey questions.
 */
@Getter
@Setter
@AdminEntity(name = "SurveyGroup")
public class SurveyGroupDTO implements Serializable {

    /**
     * Only name, description and asset carry AdminField annotations, with order values 100, 200
     * and 300; priority and items carry none.
     */
    @AdminField(name = "SurveyGroup_Name", order = 100, fieldType = PresentationFieldType.STRING)
    protected String name;

    @AdminField(name = "SurveyGroup_Description", order = 200, fieldType = PresentationFieldType.TEXT)
    protected String description;

    @AdminField(name = "SurveyGroup_Asset", order = 300, fieldType = PresentationFieldType.UPLOAD)
    protected AttachAsset asset;

    protected BigDecimal priority;

    /**
     * Starts as an empty list; withItems and setItems store the list given, not a copy, and can
     * set null.
     */
    protected List<SurveyItemDTO> items = new ArrayList<>();

    public SurveyGroupDTO withName(String name) {
        this.name = name;
        return this;
    }

    public SurveyGroupDTO withDescription(String description) {
        this.description = description;
        return this;
    }

    public SurveyGroupDTO withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }

    public SurveyGroupDTO withPriority(BigDecimal priority) {
        this.priority = priority;
        return this;
    }

    public SurveyGroupDTO withItems(List<SurveyItemDTO> items) {
        this.items = items;
        return this;
    }
}
