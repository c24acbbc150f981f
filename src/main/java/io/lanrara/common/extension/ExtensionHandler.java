package io.lanrara.common.extension;

/**
 * Marker for the handler interfaces that an {@link ExtensionManager} calls. A handler class
 * implements one such interface and carries {@link RegisterExtensionHandler}.
 */
public interface ExtensionHandler {
}
