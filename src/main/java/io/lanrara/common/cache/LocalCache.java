/*
 * Implements the JCache Cache interface in memory over one access-ordered LinkedHashMap, and every
 * map operation runs under the cache's own monitor. Writes go through write(), which stamps each
 * value with an expiry time from expiry(). Reads go through read(), which drops an entry it finds
 * expired and reports it as absent, so every lookup-based method treats expired entries as
 * missing. The map's removeEldestEntry hook evicts the least recently read or written entry once
 * the size passes maxEntries. Entry processors work on a LocalEntry, and their changes are applied
 * only after the processor returns.
 */
package io.lanrara.common.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.cache.Cache;
import javax.cache.CacheManager;
import javax.cache.configuration.CacheEntryListenerConfiguration;
import javax.cache.configuration.Configuration;
import javax.cache.configuration.MutableConfiguration;
import javax.cache.expiry.CreatedExpiryPolicy;
import javax.cache.expiry.Duration;
import javax.cache.integration.CompletionListener;
import javax.cache.processor.EntryProcessor;
import javax.cache.processor.EntryProcessorException;
import javax.cache.processor.EntryProcessorResult;
import javax.cache.processor.MutableEntry;

/**
 * A JCache cache held in this JVM: entries expire a fixed time after they were written, and the
 * least recently used entry goes when the cache is full.
 *
 * @param <K> key type
 * @param <V> value type
 */
class LocalCache<K, V> implements Cache<K, V> {

    private final String name;

    /**
     * Long.MAX_VALUE here means no expiry; expiry() checks for it so that it never adds to the
     * current time.
     */
    private final long ttlMillis;

    /**
     * Integer.MAX_VALUE when no limit was given, and since a map's size cannot exceed that, the
     * eviction check then never fires.
     */
    private final int maxEntries;

    /**
     * Returned only through getConfiguration; it states the same expiry rule, but the cache's
     * behaviour comes from ttlMillis and maxEntries.
     */
    private final MutableConfiguration<K, V> configuration;

    /**
     * Access order (third constructor argument true) means get and put move an entry to the end,
     * so the eldest entry is the least recently used one.
     */
    private final LinkedHashMap<K, Holder<V>> entries;

    /**
     * Volatile because close and isClosed run without the monitor.
     */
    private volatile boolean closed;

    /**
     * Pairs a value with its absolute expiry time in epoch milliseconds.
     */
    private record Holder<V>(V value, long expiresAt) {
    }

    LocalCache(String name, int ttlSeconds, int maxEntries, Class<K> keyType, Class<V> valueType) {
        this.name = name;
        // For example, 30 seconds gives 30000 ms, and 0 or a negative value gives Long.MAX_VALUE.
        // The multiplication is done in long, so a large number of seconds cannot overflow int.
        this.ttlMillis = ttlSeconds > 0 ? ttlSeconds * 1000L : Long.MAX_VALUE;
        this.maxEntries = maxEntries > 0 ? maxEntries : Integer.MAX_VALUE;
        // storeByValue false matches the map, which holds the caller's value objects themselves
        // rather than copies.
        this.configuration = new MutableConfiguration<K, V>()
                .setTypes(keyType, valueType)
                .setStoreByValue(false)
                .setExpiryPolicyFactory(CreatedExpiryPolicy.factoryOf(ttlSeconds > 0 ? new Duration(java.util.concurrent.TimeUnit.SECONDS, ttlSeconds) : Duration.ETERNAL));
        this.entries = new LinkedHashMap<>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, Holder<V>> eldest) {
                // Runs after each put. With maxEntries 2, putting a, putting b, reading a and then
                // putting c drops b.
                return size() > LocalCache.this.maxEntries;
            }
        };
    }

    private long expiry() {
        final long now = System.currentTimeMillis();
        // Clamps to Long.MAX_VALUE when now + ttlMillis would overflow, so an expiry time never
        // wraps to a negative number that would expire the entry at once.
        return ttlMillis == Long.MAX_VALUE || now > Long.MAX_VALUE - ttlMillis ? Long.MAX_VALUE : now + ttlMillis;
    }

    private V read(K key) {
        Objects.requireNonNull(key, "key");
        final Holder<V> holder = entries.get(key);
        if (holder == null) {
            return null;
        }
        // An entry counts as expired from its expiry millisecond onward. Expired entries stay in
        // the map, and count toward maxEntries, until a read like this one removes them or
        // eviction drops them.
        if (holder.expiresAt() <= System.currentTimeMillis()) {
            entries.remove(key);
            return null;
        }
        return holder.value();
    }

    private void write(K key, V value) {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(value, "value");
        // Every write, including replace and processor updates, restarts the entry's lifetime.
        entries.put(key, new Holder<>(value, expiry()));
    }

    @Override
    public synchronized V get(K key) {
        return read(key);
    }

    @Override
    public synchronized Map<K, V> getAll(Set<? extends K> keys) {
        final Map<K, V> result = new HashMap<>();
        for (K key : keys) {
            final V value = read(key);
            if (value != null) {
                result.put(key, value);
            }
        }
        return result;
    }

    @Override
    public synchronized boolean containsKey(K key) {
        return read(key) != null;
    }

    @Override
    public void loadAll(Set<? extends K> keys, boolean replaceExistingValues, CompletionListener completionListener) {
        // there is no loader: nothing to load
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    @Override
    public synchronized void put(K key, V value) {
        write(key, value);
    }

    @Override
    public synchronized V getAndPut(K key, V value) {
        // Reads before writing, so an expired old value is returned as null.
        final V old = read(key);
        write(key, value);
        return old;
    }

    @Override
    public synchronized void putAll(Map<? extends K, ? extends V> map) {
        // Writes one entry at a time. A null key or value stops the loop with a
        // NullPointerException, and the entries written before it stay written.
        map.forEach(this::write);
    }

    @Override
    public synchronized boolean putIfAbsent(K key, V value) {
        if (read(key) != null) {
            return false;
        }
        write(key, value);
        return true;
    }

    @Override
    public synchronized boolean remove(K key) {
        // An expired entry yields false but is still removed from the map.
        final boolean present = read(key) != null;
        entries.remove(key);
        return present;
    }

    @Override
    public synchronized boolean remove(K key, V oldValue) {
        final V current = read(key);
        // A null oldValue never matches, because current is non-null and equals is called on it.
        if (current != null && current.equals(oldValue)) {
            entries.remove(key);
            return true;
        }
        return false;
    }

    @Override
    public synchronized V getAndRemove(K key) {
        final V current = read(key);
        entries.remove(key);
        return current;
    }

    @Override
    public synchronized boolean replace(K key, V oldValue, V newValue) {
        final V current = read(key);
        if (current != null && current.equals(oldValue)) {
            write(key, newValue);
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean replace(K key, V value) {
        if (read(key) == null) {
            return false;
        }
        write(key, value);
        return true;
    }

    @Override
    public synchronized V getAndReplace(K key, V value) {
        final V current = read(key);
        if (current != null) {
            // Only a present, unexpired entry is replaced; otherwise nothing is written and null
            // is returned.
            write(key, value);
        }
        return current;
    }

    @Override
    public synchronized void removeAll(Set<? extends K> keys) {
        // Removes without reading, so expired and live entries are treated alike.
        keys.forEach(entries::remove);
    }

    @Override
    public synchronized void removeAll() {
        entries.clear();
    }

    @Override
    public synchronized void clear() {
        entries.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <C extends Configuration<K, V>> C getConfiguration(Class<C> type) {
        // The configuration is a MutableConfiguration, so asking for that class or an interface it
        // implements, such as Configuration, returns it; any other type throws.
        if (type.isInstance(configuration)) {
            return (C) configuration;
        }
        throw new IllegalArgumentException("Unsupported configuration " + type.getName());
    }

    @Override
    public synchronized <T> T invoke(K key, EntryProcessor<K, V, T> processor, Object... arguments) throws EntryProcessorException {
        // The entry loads the current value through read, so an expired value looks absent to the
        // processor.
        final LocalEntry entry = new LocalEntry(key);
        final T result;
        try {
            result = processor.process(entry, arguments);
        } catch (RuntimeException e) {
            // Only RuntimeExceptions are wrapped. The map is untouched when the processor throws,
            // because changes are applied only after this point.
            throw new EntryProcessorException(e);
        }
        // remove and setValue each clear the other's flag, so whichever the processor called last
        // decides the outcome. A processor that only reads leaves the entry and its expiry as they
        // were.
        if (entry.removed) {
            entries.remove(key);
        } else if (entry.changed) {
            write(key, entry.value);
        }
        return result;
    }

    @Override
    public synchronized <T> Map<K, EntryProcessorResult<T>> invokeAll(Set<? extends K> keys, EntryProcessor<K, V, T> processor, Object... arguments) {
        final Map<K, EntryProcessorResult<T>> results = new HashMap<>();
        for (K key : keys) {
            try {
                // invoke is synchronized too; the monitor is reentrant, so this call does not
                // block.
                final T result = invoke(key, processor, arguments);
                // Keys whose processor returned null get no entry in the result map.
                if (result != null) {
                    results.put(key, () -> result);
                }
            } catch (EntryProcessorException e) {
                // Keeps the failure and rethrows it when the caller calls get on this result.
                results.put(key, () -> {
                    throw e;
                });
            }
        }
        return results;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public CacheManager getCacheManager() {
        return null;
    }

    @Override
    public void close() {
        // Only records the closed state that isClosed reports; the entries stay in the map.
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public <T> T unwrap(Class<T> type) {
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        throw new IllegalArgumentException("Cannot unwrap to " + type.getName());
    }

    @Override
    public void registerCacheEntryListener(CacheEntryListenerConfiguration<K, V> listenerConfiguration) {
        throw new UnsupportedOperationException("Local caches have no entry listeners");
    }

    @Override
    public void deregisterCacheEntryListener(CacheEntryListenerConfiguration<K, V> listenerConfiguration) {
        throw new UnsupportedOperationException("Local caches have no entry listeners");
    }

    @Override
    public synchronized Iterator<Entry<K, V>> iterator() {
        final List<Entry<K, V>> snapshot = new ArrayList<>();
        // Takes one timestamp for the whole pass, so every entry is judged against the same
        // instant.
        final long now = System.currentTimeMillis();
        // Iterating the entry set does not change access order. Expired entries are skipped here
        // but not removed.
        for (Map.Entry<K, Holder<V>> entry : entries.entrySet()) {
            if (entry.getValue().expiresAt() > now) {
                final K key = entry.getKey();
                final V value = entry.getValue().value();
                snapshot.add(new Entry<>() {
                    @Override
                    public K getKey() {
                        return key;
                    }

                    @Override
                    public V getValue() {
                        return value;
                    }

                    @Override
                    public <T> T unwrap(Class<T> type) {
                        throw new IllegalArgumentException("Cannot unwrap to " + type.getName());
                    }
                });
            }
        }
        // The iterator walks the snapshot, so later changes to the cache do not affect it.
        return snapshot.iterator();
    }

    /**
     * The entry an entry processor works on.
     */
    private class LocalEntry implements MutableEntry<K, V> {

        private final K key;

        /**
         * Starts as the stored value, or null when the key is absent or expired.
         */
        private V value;

        /**
         * Set by setValue; tells invoke to write the value back with a fresh expiry.
         */
        private boolean changed;

        /**
         * Set by remove; tells invoke to delete the key.
         */
        private boolean removed;

        LocalEntry(K key) {
            this.key = key;
            this.value = read(key);
        }

        @Override
        public boolean exists() {
            // Reflects the processor's own changes: false after remove, true after setValue with a
            // non-null value.
            return value != null;
        }

        @Override
        public void remove() {
            value = null;
            removed = true;
            changed = false;
        }

        @Override
        public void setValue(V newValue) {
            value = newValue;
            changed = true;
            removed = false;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public <T> T unwrap(Class<T> type) {
            throw new IllegalArgumentException("Cannot unwrap to " + type.getName());
        }
    }
}
