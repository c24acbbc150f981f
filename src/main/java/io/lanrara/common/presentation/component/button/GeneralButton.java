package io.lanrara.common.presentation.component.button;

/**
 * A plain button of a detail view, a list or a section header.
 */
public class GeneralButton extends FormButton<GeneralButton> {

    private static final long serialVersionUID = 1L;
}
