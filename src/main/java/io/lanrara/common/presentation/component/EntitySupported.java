package io.lanrara.common.presentation.component;

import java.io.Serializable;

/**
 * An object an entity screen is built from: an entity list, a detail form or a create form.
 */
public interface EntitySupported extends SectionSupported, Serializable {
}
