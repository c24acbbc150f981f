package io.lanrara.common.presentation.component.button;

import io.lanrara.common.presentation.type.FormActionType;

import lombok.Getter;
import lombok.Setter;

/**
 * A button in the toolbar of a list grid. A CREATE button opens the create menu of the list;
 * other buttons run their action.
 *
 * @param <F> the concrete button type
 */
@Getter
@Setter
public abstract class ToolbarButton<F extends ToolbarButton<F>> extends FormButton<F> {

    private static final long serialVersionUID = 1L;

    protected FormActionType formActionType;
}
