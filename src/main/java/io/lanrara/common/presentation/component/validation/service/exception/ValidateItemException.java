package io.lanrara.common.presentation.component.validation.service.exception;

import lombok.Getter;

/**
 * A field's input failed one validation item; carries the property name and the message.
 */
@Getter
public class ValidateItemException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String propertyName;

    public ValidateItemException(String propertyName, String message) {
        super(message);
        this.propertyName = propertyName;
    }
}
