/*
 * Holds entity metadata in memory by cache key, alongside two reverse indexes that find which
 * entries to drop when custom fields of a class change or when an enumeration option set changes.
 * put fills all three structures. The clear methods use the indexes to find affected keys and
 * evict them both here and through the static EntityMetadataAnalyzer.removeCacheItem. Concurrent
 * maps and skip-list sets let reads and evictions run alongside puts without outside locking.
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

import lombok.AccessLevel;
import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EntityMetadataCache
    implements Serializable
{
    @Getter(AccessLevel.PRIVATE)
    protected final Map<String, EntityMetadata> data = new ConcurrentHashMap<>();

    @Getter(AccessLevel.PRIVATE)
    protected final Set<String> customFieldTarget = new ConcurrentSkipListSet<>();

    @Getter(AccessLevel.PRIVATE)
    protected final Map<String, Set<String>> customOptionTarget = new ConcurrentHashMap<>();

    public void put(EntityMetadata data) {
        this.data.put(data.getCacheKey(), data);
        if (EntityMetadata.isCustomFieldEnabled(data.getClassName())) {
            customFieldTarget.add(data.getCacheKey());
        }

        if (CollectionUtils.isNotEmpty(data.getEnumerationKeys())) {
            for (String optionAlias : data.getEnumerationKeys()) {
                // compute runs atomically per alias, so two puts sharing an alias both land in one
                // set instead of one overwriting the other.
                customOptionTarget.compute(optionAlias, (alias, optionTarget) -> {
                    Set<String> target = optionTarget != null ? optionTarget : new ConcurrentSkipListSet<>();
                    target.add(data.getCacheKey());
                    return target;
                });
            }
        }
    }

    public void clearCustomFieldTarget(String ... targetEntityClassNames) {
        if (CollectionUtils.isNotEmpty(customFieldTarget)) {
            for (String targetEntityClassName : targetEntityClassNames) {
                // Each class name gets its own full pass over the set; the skip-list iterator
                // allows remove during the scan.
                Iterator<String> iterator = customFieldTarget.iterator();
                while (iterator.hasNext()) {
                    String cacheKey = iterator.next();
                    EntityMetadata entityMetadata = data.get(cacheKey);
                    // A key can outlive its metadata because clearCustomOptionTarget removes from
                    // data without touching this set; such keys are pruned in the else branch.
                    if (entityMetadata != null) {
                        if (entityMetadata.getClassName().equals(targetEntityClassName)) {
                            data.remove(cacheKey);
                            iterator.remove();
                            EntityMetadataAnalyzer.removeCacheItem(cacheKey);
                        }
                    } else {
                        // stale key without cached metadata
                        iterator.remove();
                    }
                }
            }
        }
    }

    public void clearCustomOptionTarget(String... customOptionAliases) {
        for (String customOptionAlias : customOptionAliases) {
            if (MapUtils.isNotEmpty(customOptionTarget) && customOptionTarget.containsKey(customOptionAlias)) {
                // Only the option index loses the alias; any of these keys still in
                // customFieldTarget stays until a later class scan prunes it.
                Set<String> dataCacheKeys = customOptionTarget.remove(customOptionAlias);
                // remove returns null if another thread took the alias between the containsKey
                // check and here.
                if (dataCacheKeys != null) {
                    for (String cacheKey : dataCacheKeys) {
                        data.remove(cacheKey);
                        EntityMetadataAnalyzer.removeCacheItem(cacheKey);
                    }
                }
            }
        }
    }

    public EntityMetadata getEntityMetadata(String cacheKey) {
        // Returns null when the key was never put or has been evicted.
        return this.data.get(cacheKey);
    }

}
