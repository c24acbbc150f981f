/*
 * Holds one answer option of a survey item: name, description and asset as admin-form fields in
 * order 100 to 300, plus an id, a priority and a value that carry no annotation.
 */
package io.lanrara.common.presentation.component.field.survey;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * One answer option of a survey item.
 */
@Getter
@Setter
@AdminEntity(name = "SurveyItemOption")
public class SurveyItemOptionDTO implements Serializable {

    protected Long optionId;

    @AdminField(name = "SurveyItemOption_Name", order = 100, fieldType = PresentationFieldType.STRING)
    protected String name;

    @AdminField(name = "SurveyItemOption_Description", order = 200, fieldType = PresentationFieldType.TEXT)
    protected String description;

    @AdminField(name = "SurveyItemOption_Asset", order = 300, fieldType = PresentationFieldType.UPLOAD)
    protected AttachAsset asset;

    protected BigDecimal priority;

    /**
     * optionId and value have no with methods and are set only through the Lombok setters.
     */
    protected String value;

    public SurveyItemOptionDTO withName(String name) {
        this.name = name;
        return this;
    }

    public SurveyItemOptionDTO withDescription(String description) {
        this.description = description;
        return this;
    }

    public SurveyItemOptionDTO withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }

    /**
     * Like the other with methods, it changes this object and returns it, so calls can be chained.
     */
    public SurveyItemOptionDTO withPriority(BigDecimal priority) {
        this.priority = priority;
        return this;
    }
}
