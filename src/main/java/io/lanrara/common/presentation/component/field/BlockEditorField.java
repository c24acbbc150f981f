package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

/**
 * A content field edited as blocks (Editor.js); its value is the editor's JSON.
 */
public class BlockEditorField extends Field<BlockEditorField, String> {

    public BlockEditorField() {
        this.type = PresentationFieldType.BLOCK;
    }
}
