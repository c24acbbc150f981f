package io.lanrara.cms.popup.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * PopupUpdateForm
 */
@Getter
@Setter
public class PopupUpdateForm implements Serializable {

    private boolean active;
    private Long id;

    public PopupUpdateForm withActive(boolean active) {
        this.active = active;
        return this;
    }

    public PopupUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }
}
