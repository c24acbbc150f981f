package io.lanrara.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StopWatch;

/**
 * Logs the task timings of a {@link StopWatch}.
 */
public final class StopWatchUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(StopWatchUtil.class);

    private StopWatchUtil() {
    }

    /**
     * Logs the timings at debug level; a running watch is stopped first.
     */
    public static void print(StopWatch stopWatch) {
        if (stopWatch == null) {
            return;
        }
        if (stopWatch.isRunning()) {
            stopWatch.stop();
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(stopWatch.prettyPrint());
        }
    }
}
