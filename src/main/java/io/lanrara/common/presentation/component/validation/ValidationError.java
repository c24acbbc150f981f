package io.lanrara.common.presentation.component.validation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The failed checks of a form: messages (message keys or texts) by property name, in the order
 * they were found.
 */
public class ValidationError implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final Map<String, List<String>> errorMessages = new LinkedHashMap<>();

    /**
     * Records a message for the property.
     */
    public ValidationError error(String propertyName, String message) {
        errorMessages.computeIfAbsent(propertyName, key -> new ArrayList<>()).add(message);
        return this;
    }

    /**
     * Records each of the messages for the property.
     */
    public ValidationError error(String propertyName, String[] messages) {
        for (String message : messages) {
            error(propertyName, message);
        }
        return this;
    }

    public boolean isError() {
        return !errorMessages.isEmpty();
    }

    public Map<String, List<String>> getErrorMessages() {
        return errorMessages;
    }
}
