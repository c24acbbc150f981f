package io.lanrara.common.presentation.component.button;

import java.io.Serializable;

/**
 * An action without arguments, run by a link or after a form is submitted.
 */
public interface FormAction extends Serializable {

    void process();
}
