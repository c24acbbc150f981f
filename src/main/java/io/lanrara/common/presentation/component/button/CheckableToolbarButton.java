package io.lanrara.common.presentation.component.button;

/**
 * A toolbar button that acts on the rows checked in the list grid; the action reads the checked
 * ids from the page.
 */
public class CheckableToolbarButton extends ToolbarButton<CheckableToolbarButton> {

    private static final long serialVersionUID = 1L;

    public CheckableToolbarButton(ButtonAction action) {
        this.action = action;
    }
}
