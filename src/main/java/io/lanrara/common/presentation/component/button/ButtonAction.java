package io.lanrara.common.presentation.component.button;

import io.lanrara.common.presentation.component.EntitySupportView;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.EntitySupportedService;

import java.io.Serializable;

/**
 * What a button does when clicked: it gets the service of the screen, the shown object (a list
 * or form, may be null) and the view.
 */
public interface ButtonAction extends Serializable {

    void process(EntitySupportedService service, EntitySupported supported, EntitySupportView view);
}
