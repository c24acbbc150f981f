package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import lombok.Getter;
import lombok.Setter;

/**
 * A multi-line text field (text area or source code).
 */
@Getter
@Setter
public class LongTextField extends Field<LongTextField, String> {

    /**
     * CSS height of the text area, for example "300px".
     */
    protected String height;

    protected Integer maxLength;

    public LongTextField() {
        this.type = PresentationFieldType.TEXT;
    }

    public LongTextField withHeight(String height) {
        this.height = height;
        return this;
    }

    public LongTextField withMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
        return this;
    }
}
