package io.lanrara.cms.popup.data;

import io.lanrara.cms.popup.service.type.PopupDisplayType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * AbstractPopupForm
 */
@Getter
@Setter
public abstract class AbstractPopupForm<T extends AbstractPopupForm<T>> implements Serializable {

    private String screenPositionType;
    private PopupDisplayType popupDisplayType;
}
