// Stand-in for the platform's custom field loader (io.lanrara.tenant.management.service.CustomFieldLoader),
// which in the platform knows the entities that take custom fields and loads their definitions: here
// the entities are found by scanning the program's @AdminEntity classes for a custom field property,
// and the definitions are read from the custom field stand-in.
package io.lanrara.tenant.management.service;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.tenant.management.data.CustomFieldDTO;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * The entity classes whose {@link AdminEntity#customField()} names a custom field property: the
 * targets custom fields can be defined for. Scanned once, on first use.
 */
public final class CustomFieldLoader {
    private static final String BASE_PACKAGE = "io.lanrara";

    /** Class name to entity name (or simple class name), sorted by class name. */
    private static volatile Map<String, String> targets;
    /** Class names whose custom fields are stored as simple attributes. */
    private static volatile Set<String> simpleTargets;

    private CustomFieldLoader() {
    }

    /** @return the target entities: class name to the entity's name, for a combo box. */
    public static LinkedHashMap<String, String> getTargetEntities() {
        load();
        return new LinkedHashMap<>(targets);
    }

    /** @return the class names of the targets whose custom fields are simple attributes. */
    public static Set<String> getSimpleCustomFields() {
        load();
        return simpleTargets;
    }

    public static boolean isSimpleCustomField(String className) {
        return className != null && getSimpleCustomFields().contains(className);
    }

    /** @return the request tenant's custom fields of the entity class, in their order. */
    public static List<CustomFieldDTO> getCustomFields(String className) {
        return ApplicationContextHolder.getBean(CustomFieldManageService.class)
                .findCustomFields(TenantHelper.getTenantAliasFromWebRequestContext(), className);
    }

    private static synchronized void load() {
        if (targets != null) {
            return;
        }
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(AdminEntity.class));
        Map<String, String> found = new TreeMap<>();
        Set<String> simple = new TreeSet<>();
        for (BeanDefinition candidate : scanner.findCandidateComponents(BASE_PACKAGE)) {
            try {
                Class<?> type = ClassUtils.forName(candidate.getBeanClassName(), CustomFieldLoader.class.getClassLoader());
                AdminEntity entity = type.getAnnotation(AdminEntity.class);
                if (entity != null && StringUtils.isNotEmpty(entity.customField().value())) {
                    found.put(type.getName(), StringUtils.defaultIfEmpty(entity.name(), type.getSimpleName()));
                    if (entity.customField().simpleAttribute()) {
                        simple.add(type.getName());
                    }
                }
            } catch (ClassNotFoundException | LinkageError e) {
                // a class that does not load takes no custom fields
            }
        }
        simpleTargets = Collections.unmodifiableSet(simple);
        targets = Collections.unmodifiableMap(new LinkedHashMap<>(found));
    }
}
