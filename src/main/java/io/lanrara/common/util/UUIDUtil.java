package io.lanrara.common.util;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

/**
 * Makers of unique ids.
 */
public final class UUIDUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private UUIDUtil() {
    }

    /**
     * @return a random UUID as 22 URL-safe characters
     */
    public static String compressUUID() {
        final UUID uuid = UUID.randomUUID();
        final ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        return Base64.getUrlEncoder().withoutPadding().encodeToString(buffer.array());
    }

    /**
     * @return an id that starts with the current time, so later ids sort after earlier ones;
     *         letters and digits only
     */
    public static String uuidByTime() {
        final long time = System.currentTimeMillis();
        final long random = RANDOM.nextLong() & Long.MAX_VALUE;
        return String.format("%011x%016x", time, random);
    }
}
