package io.lanrara.common.presentation.component;

/**
 * A view that shows an {@link EntitySupported} object and is handed to button actions.
 */
public interface EntitySupportView {
}
