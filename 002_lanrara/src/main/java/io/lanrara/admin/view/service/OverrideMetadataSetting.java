/*
 * Loads field-metadata overrides for entity classes from every override-entity-metadata.yml on the
 * classpath once the Spring bean is initialised, and serves them by class name. init() gathers the
 * "entities." keys from all files into one flat map. setYamlProperties then groups those keys by
 * class and property into OverrideFieldMetadata objects held in the entities map. getSetting()
 * gives static code access to the same bean through the application context.
 */
package io.lanrara.admin.view.service;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.presentation.component.metadata.FieldMetadata;
import io.lanrara.common.presentation.component.metadata.OverrideFieldMetadata;
import io.lanrara.common.util.StringUtil;

import jakarta.annotation.PostConstruct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.env.OriginTrackedMapPropertySource;
import org.springframework.boot.env.YamlPropertySourceLoader;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

@Configuration
public class OverrideMetadataSetting {

    /**
     * Cached bean; it stays null, and getSetting() retries the lookup, until the application
     * context can supply it.
     */
    private static OverrideMetadataSetting setting;

    private Map<String, OverrideFieldMetadata> entities = new HashMap<>();

    public final static OverrideMetadataSetting getSetting() {
        if (setting == null) {
            try {
                // Any failure of the lookup is swallowed, so callers get null when no context or
                // bean is available yet.
                setting = ApplicationContextHolder.getBean(OverrideMetadataSetting.class);
            } catch (Exception e) {
            }
        }
        return setting;
    }

    /**
     * Example output for two classes: "a.B=...,c.D=...," with a trailing comma; an empty or null
     * map prints "null".
     */
    public String toString() {
        if (MapUtils.isNotEmpty(entities)) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, OverrideFieldMetadata> entry : entities.entrySet()) {
                sb.append(entry.getKey() + "=");
                sb.append(entry.getValue() + ",");
            }

            return sb.toString();
        } else {
            return "null";
        }
    }

    /**
     * A class without overrides gets a fresh empty OverrideFieldMetadata that is not stored, so
     * changes to it are lost unless it is put back into entities, as setYamlProperties does.
     */
    public OverrideFieldMetadata getOverrideFieldMetadata(final String targetClass) {
        if (entities.containsKey(targetClass)) {
            return entities.get(targetClass);
        } else {
            return new OverrideFieldMetadata();
        }
    }

    @PostConstruct
    public void init() {
        final ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        final String prefix = "entities.";
        Map<String, String> values = new HashMap<>();

        try {
            // The classpath*: prefix returns a match from each classpath root and jar, not just
            // the first, so several modules can each add overrides.
            final Resource[] resources = resolver.getResources("classpath*:override-entity-metadata.yml");
            if (ArrayUtils.isNotEmpty(resources)) {
                for (Resource resource : resources) {
                    final YamlPropertySourceLoader loader = new YamlPropertySourceLoader();

                    try {
                        // One PropertySource is produced per YAML document in the file, with
                        // nested keys flattened into dotted names.
                        final List<PropertySource<?>> sources = loader.load("bootstrap_loader", resource);
                        for (final PropertySource source : sources) {
                            if (source instanceof OriginTrackedMapPropertySource) {
                                final OriginTrackedMapPropertySource map = (OriginTrackedMapPropertySource) source;
                                for (final String name : map.getPropertyNames()) {
                                    if (name.startsWith(prefix)) {
                                        //remove prefix
                                        final String convertedName = StringUtils.substringAfter(name, prefix);
                                        // All files share one map, so a key defined in more than
                                        // one file keeps whichever value is read last.
                                        values.put(convertedName, String.valueOf(map.getProperty(name)));
                                    }
                                }
                            }
                        }
                    } catch (final Exception e) {
                        // 예외가 발생할 경우에는 로그만 찍고 다음 파일을 처리하도록 한다.
                        e.printStackTrace();
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Runs even when scanning failed, with whatever keys were collected up to that point.
        setYamlProperties(values);
    }

    // keys look like "path/to/Entity.data.property.attribute"; slashes in the class part become dots
    protected void setYamlProperties(final Map<String, String> values) {
        if (MapUtils.isNotEmpty(values)) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                final String name = entry.getKey();
                final String value = entry.getValue();

                String targetClass = StringUtils.substringBefore(name, ".");
                final List<String> names = StringUtil.split(name, ".");

                // Example: "com/shop/Order.data.status.label" has a slash in its class part and
                // "data" as its second segment, so it becomes class com.shop.Order, property
                // status, attribute label. Keys with no slash in the first segment, or with three
                // or fewer dot-separated segments, are ignored.
                if (StringUtils.isNotBlank(targetClass) && targetClass.contains("/") && names.size() > 2 && StringUtils.equals(names.get(1), "data")) {
                    targetClass = StringUtils.replaceChars(targetClass, "/", ".");
                    final OverrideFieldMetadata metadata = getOverrideFieldMetadata(targetClass);
                    FieldMetadata fieldMetadata;
                    final String property = names.get(2);
                    // For a key such as "a/B.data.name.x.y" the attribute part is "x.y", since
                    // substringAfter keeps everything after the property segment.
                    final String valueProperty = StringUtils.substringAfter(name, names.get(0) + ".data." + names.get(2) + ".");

                    // Reusing the stored FieldMetadata lets several attributes of one property
                    // accumulate on one object.
                    if (metadata.hasOverrideData(property)) {
                        fieldMetadata = metadata.getData().get(property);
                    } else {
                        fieldMetadata = new FieldMetadata()
                                .withPropertyName(property);
                    }

                        fieldMetadata.setYamlPropertyValue(valueProperty, value);

                    metadata.add(fieldMetadata);

                    // Put back on each key so that a metadata object newly created by
                    // getOverrideFieldMetadata is kept.
                    getEntities().put(targetClass, metadata);
                }
            }
        }
    }

    /**
     * Looks up by the dotted class name that setYamlProperties stores, e.g. "com.shop.Order".
     */
    public boolean contains(final String targetClassName) {
        return entities.containsKey(targetClassName);
    }

    /**
     * Replaces the map reference itself; later loads and lookups use the given map.
     */
    public void setEntities(final Map<String, OverrideFieldMetadata> entities) {
        this.entities = entities;
    }

    public Map<String, OverrideFieldMetadata> getEntities() {
        return entities;
    }
}
