package io.lanrara.common.extension;

/**
 * What a handler did with a call, which decides whether the {@link ExtensionManager} goes on to
 * the next handler.
 */
public enum ExtensionResultStatusType {

    /**
     * The handler did not take the call; the next handler is asked.
     */
    NOT_HANDLED,

    /**
     * The handler took the call. The manager stops here unless it continues on handled calls.
     */
    HANDLED,

    /**
     * The handler took the call and lets the following handlers take it too.
     */
    HANDLED_CONTINUE,

    /**
     * The handler took the call and no other handler is asked.
     */
    HANDLED_STOP
}
