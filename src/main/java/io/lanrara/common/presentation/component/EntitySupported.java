package io.lanrara.common.presentation.component;

import java.io.Serializable;

/**
 * An object an entity screen is built from: an entity list, a detail form or a create form.
 */
public interface EntitySupported extends SectionSupported, Serializable {

    /**
     * Passes a value along with the object, for the views and actions that handle it.
     */
    EntitySupported addProperty(String key, Object value);
}
