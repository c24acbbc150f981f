package io.lanrara.common.presentation.component.metadata;

/**
 * Where a link opens; the names match Vaadin's AnchorTarget constants.
 */
public enum AnchorTargetType {
    DEFAULT,
    SELF,
    BLANK
}
