package io.lanrara.common.presentation.component.validation;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * One check a form field's input must pass. errorMessage is a message key that gets the field
 * name as its argument.
 */
@Getter
@Setter
public abstract class ValidationItem implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    protected String errorMessage;

    @Override
    public ValidationItem clone() {
        try {
            return (ValidationItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
