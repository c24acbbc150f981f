package io.lanrara.common.extension;

/**
 * Marker for the handler interfaces that an {@link ExtensionManager} calls. A handler class
 * implements one such interface and carries {@link RegisterExtensionHandler}.
 */
public interface ExtensionHandler {

    /**
     * @return whether the manager calls this handler; a handler answering false is left out
     */
    default boolean isEnabled() {
        return true;
    }
}
