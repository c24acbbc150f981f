/*
 * Holds one survey question with its admin-form fields, display number, priority and answer
 * options. The with methods set a field and return the same object for chaining, and options can
 * be appended or replaced.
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
 * One question of a survey group: an objective question with options, or a subjective one.
 */
@Getter
@Setter
@AdminEntity(name = "SurveyItem")
public class SurveyItemDTO implements Serializable {

    /**
     * Like number, priority and options, this carries no AdminField annotation; only name,
     * description, asset, required and subjective do, in order 100 to 500.
     */
    protected Long itemId;

    /**
     * Display number, "group.item", for example "2.3".
     */
    protected String number;

    @AdminField(name = "SurveyItem_Name", order = 100, fieldType = PresentationFieldType.STRING)
    protected String name;

    @AdminField(name = "SurveyItem_Description", order = 200, fieldType = PresentationFieldType.TEXT)
    protected String description;

    @AdminField(name = "SurveyItem_Asset", order = 300, fieldType = PresentationFieldType.UPLOAD)
    protected AttachAsset asset;

    /**
     * Both flags are primitive, so they are false until set.
     */
    @AdminField(name = "SurveyItem_Required", order = 400, fieldType = PresentationFieldType.BOOLEAN)
    protected boolean required;

    @AdminField(name = "SurveyItem_Subjective", order = 500, fieldType = PresentationFieldType.BOOLEAN)
    protected boolean subjective;

    protected BigDecimal priority;

    /**
     * Starts empty so addOption works without a prior withOptions.
     */
    protected List<SurveyItemOptionDTO> options = new ArrayList<>();

    public SurveyItemDTO withNumber(String number) {
        this.number = number;
        return this;
    }

    public SurveyItemDTO withName(String name) {
        this.name = name;
        return this;
    }

    public SurveyItemDTO withDescription(String description) {
        this.description = description;
        return this;
    }

    public SurveyItemDTO withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }

    public SurveyItemDTO withRequired(Boolean required) {
        // A null Boolean counts as false, since only TRUE sets the flag; withSubjective works the
        // same way.
        this.required = Boolean.TRUE.equals(required);
        return this;
    }

    public SurveyItemDTO withSubjective(Boolean subjective) {
        this.subjective = Boolean.TRUE.equals(subjective);
        return this;
    }

    public SurveyItemDTO withPriority(BigDecimal priority) {
        this.priority = priority;
        return this;
    }

    public SurveyItemDTO addOption(SurveyItemOptionDTO option) {
        // Appends to the current list; after withOptions it is the caller's list that grows, as no
        // copy is made.
        options.add(option);
        return this;
    }

    public SurveyItemDTO withOptions(List<SurveyItemOptionDTO> options) {
        this.options = options;
        return this;
    }
}
