package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import lombok.Getter;
import lombok.Setter;

/**
 * An HTML content field, edited with a rich text editor.
 */
@Getter
@Setter
public class HtmlField extends Field<HtmlField, String> {

    /**
     * CSS height of the editor; the editor fills its space when empty.
     */
    protected String height;

    public HtmlField() {
        this.type = PresentationFieldType.HTML;
    }

    public HtmlField withHeight(String height) {
        this.height = height;
        return this;
    }
}
