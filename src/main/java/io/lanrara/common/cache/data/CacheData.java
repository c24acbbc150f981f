package io.lanrara.common.cache.data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Base of cached items that go stale a number of minutes after they were made.
 */
public abstract class CacheData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final LocalDateTime expiresAt;

    protected CacheData(int minutes) {
        this.expiresAt = LocalDateTime.now().plusMinutes(Math.max(minutes, 0));
    }

    public boolean isExpired() {
        return !LocalDateTime.now().isBefore(expiresAt);
    }
}
