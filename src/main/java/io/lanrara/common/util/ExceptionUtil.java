package io.lanrara.common.util;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Exception helpers.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * @return the stack trace of the exception as text
     */
    public static String printException(Throwable throwable) {
        return throwable == null ? "" : ExceptionUtils.getStackTrace(throwable);
    }
}
