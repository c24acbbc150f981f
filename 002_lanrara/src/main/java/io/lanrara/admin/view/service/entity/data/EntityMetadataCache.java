/*
 * Caches entity metadata in a concurrent map keyed by each entry's cache key. Two indexes point
 * back into that map: keys whose class has custom fields enabled, and, for each enumeration key
 * (option alias), the keys of the metadata that use it. put fills the map and both indexes. The
 * clear methods use the indexes, plus direct scans, to evict entries, and on some paths they also
 * tell EntityMetadataAnalyzer to drop its item under the same key. Each structure is concurrent,
 * but a put and a clear are not atomic with respect to each other.
 */
package io.lanrara.admin.view.service.entity.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * When this cache is deserialized from JSON, unknown properties are skipped instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EntityMetadataCache implements Serializable {
    protected final Map<String, EntityMetadata> data = new ConcurrentHashMap<>();

    /**
     * A skip-list set allows sorted, concurrent iteration and removal through its iterator while
     * other threads write.
     */
    protected final Set<String> customFieldTarget = new ConcurrentSkipListSet<>();

    /**
     * Maps an option alias to the set of cache keys whose metadata lists that alias among its
     * enumeration keys.
     */
    protected final Map<String, Set<String>> customOptionTarget = new ConcurrentHashMap<>();

    /**
     * Replaces any earlier entry with the same cache key. The indexes are only ever added to here,
     * so a key indexed by earlier metadata stays indexed even if the new metadata lacks that
     * alias.
     */
    public void put(EntityMetadata data) {
        this.data.put(data.getCacheKey(), data);

        if (EntityMetadata.isCustomFieldEnabled(data.getClassName()))
            this.customFieldTarget.add(data.getCacheKey());

        if (CollectionUtils.isNotEmpty(data.getEnumerationKeys())) {
            for (String optionAlias : data.getEnumerationKeys()) {
                // compute runs atomically per alias, so two concurrent puts for the same alias
                // share one set and neither key is lost.
                this.customOptionTarget.compute(optionAlias, (alias, existing) -> {
                    Set<String> optionTarget = existing != null ? existing : new ConcurrentSkipListSet<>();
                    optionTarget.add(data.getCacheKey());
                    return optionTarget;
                });
            }
        }
    }

    /**
     * Works in two passes and does nothing for a null or empty array. For example, with names
     * ["A"] and an index holding k1 whose class name is "A", k1 is removed from data and from the
     * index. Then, if "A" is itself a data key, that entry and the analyzer's item are removed.
     */
    public void clearCustomFieldTarget(String... targetEntityClassNames) {
        if (ArrayUtils.isNotEmpty(targetEntityClassNames)) {
            if (CollectionUtils.isNotEmpty(this.customFieldTarget)) {
                for (String targetEntityClassName : targetEntityClassNames) {
                    Iterator<String> iterator = this.customFieldTarget.iterator();

                    while (iterator.hasNext()) {
                        String cacheKey = iterator.next();
                        // A key whose metadata is already gone is left in the index, because only
                        // matches are removed.
                        EntityMetadata entityMetadata = this.data.get(cacheKey);

                        if (entityMetadata != null && entityMetadata.getClassName().equals(targetEntityClassName)) {
                            this.data.remove(cacheKey);
                            iterator.remove();
                        }
                    }
                }
            }

            // This pass treats each name as a cache key and runs even when the custom-field index
            // was empty.
            for (String targetEntityClass : targetEntityClassNames) {
                if (StringUtils.isNotEmpty(targetEntityClass) && this.data.containsKey(targetEntityClass)) {
                    this.data.remove(targetEntityClass);
                    EntityMetadataAnalyzer.removeCacheItem(targetEntityClass);
                }
            }
        }
    }

    /**
     * The array must not be null, because the loop iterates it directly. The alias index is used
     * first, then every remaining entry is scanned, so metadata that was never indexed under the
     * alias is also evicted.
     */
    public void clearCustomOptionTarget(String... customOptionAliases) {
        for (String customOptionAlias : customOptionAliases) {
            if (MapUtils.isNotEmpty(this.customOptionTarget) && this.customOptionTarget.containsKey(customOptionAlias)) {
                Set<String> dataCacheKeys = this.customOptionTarget.get(customOptionAlias);

                for (String cacheKey : dataCacheKeys) {
                    this.data.remove(cacheKey);
                    EntityMetadataAnalyzer.removeCacheItem(cacheKey);
                }

                this.customOptionTarget.remove(customOptionAlias);
            }
        }

        // Keys are collected first and removed afterwards, so the values view is not changed
        // during its own iteration.
        if (MapUtils.isNotEmpty(this.data)) {
            Set<String> removalCacheKey = new HashSet<>();

            for (EntityMetadata metadata : this.data.values()) {
                if (CollectionUtils.isNotEmpty(metadata.getEnumerationKeys())) {
                    for (String alias : customOptionAliases) {
                        if (metadata.getEnumerationKeys().contains(alias)) {
                            removalCacheKey.add(metadata.getCacheKey());
                            // One matching alias is enough to mark an entry, so the remaining
                            // aliases are not checked.
                            break;
                        }
                    }
                }
            }

            for (String cacheKey : CollectionUtils.emptyIfNull(removalCacheKey)) {
                this.data.remove(cacheKey);
                EntityMetadataAnalyzer.removeCacheItem(cacheKey);
            }

        }
    }

    /**
     * Returns null when no metadata is cached under the key.
     */
    public EntityMetadata getEntityMetadata(String cacheKey) {
        return this.data.get(cacheKey);
    }

    private Map<String, EntityMetadata> getData() {
        return data;
    }


    private Set<String> getCustomFieldTarget() {
        return customFieldTarget;
    }


    private Map<String, Set<String>> getCustomOptionTarget() {
        return customOptionTarget;
    }
}
