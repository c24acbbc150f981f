package io.lanrara.common.presentation.component.button;

import lombok.Getter;
import lombok.Setter;

/**
 * A button whose action asks for confirmation; it carries the texts of the confirm and cancel
 * buttons of that dialog.
 */
@Getter
@Setter
public class ConfirmButton extends FormButton<ConfirmButton> {

    private static final long serialVersionUID = 1L;

    protected String confirmButtonText;

    protected String cancelButtonText;

    public ConfirmButton withConfirmButtonText(String confirmButtonText) {
        this.confirmButtonText = confirmButtonText;
        return this;
    }

    public ConfirmButton withCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
        return this;
    }
}
