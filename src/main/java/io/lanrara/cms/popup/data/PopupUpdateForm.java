package io.lanrara.cms.popup.data;

import lombok.Getter;
import lombok.Setter;

/**
 * Changes to a popup, including whether it is shown at all.
 */
@Getter
@Setter
public class PopupUpdateForm extends AbstractPopupForm<PopupUpdateForm> {

    private Long id;
    private Boolean active;

    public PopupUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }

    public PopupUpdateForm withActive(Boolean active) {
        this.active = active;
        return this;
    }
}
