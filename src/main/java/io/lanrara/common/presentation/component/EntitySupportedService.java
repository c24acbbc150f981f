package io.lanrara.common.presentation.component;

/**
 * A service that serves the entity screens (lists, forms) and receives their button actions.
 */
public interface EntitySupportedService {
}
