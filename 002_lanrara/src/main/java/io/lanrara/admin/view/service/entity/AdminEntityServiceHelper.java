/*
 * Finds the AdminEntityService bean for an entity class or a section type by scanning all such
 * beans in the Spring context. It keeps the results in two static maps that last for the whole JVM
 * and are shared by all callers. The first lookup of each kind fills its map with every bean, so
 * later hits skip the context. Both lookups need ApplicationContextHolder to hold a context before
 * the first call. It also builds an Address from named form fields.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.admin.router.SectionType;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.jpa.domain.embedded.Address;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.MapUtils;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

/**
 * AdminEntityServiceHelper
 */
@Component
public class AdminEntityServiceHelper implements ApplicationListener<ApplicationReadyEvent> {

    /**
     * Keyed by each service's metadata entity class; a later bean with the same class replaces an
     * earlier one.
     */
    private static final Map<Class<?>, Object> SERVICE_CACHE = new ConcurrentHashMap<>();
    /**
     * Keyed by section type; services without one are never stored.
     */
    private static final Map<SectionType, Object> SECTION_SERVICE_CACHE = new ConcurrentHashMap<>();

    /**
     * An exact class entry wins over a match by assignability; a class with no exact entry is
     * never cached itself, so each lookup for it scans the beans again.
     */
    public static AdminEntityService getService(Class<?> entityClass) {
        if (entityClass == null) {
            return null;
        }

        if (SERVICE_CACHE.containsKey(entityClass)) {
            return (AdminEntityService) SERVICE_CACHE.get(entityClass);
        }

        AdminEntityService returnService = null;
        Map<String, AdminEntityService> beans = ApplicationContextHolder.getApplicationContext().getBeansOfType(AdminEntityService.class);

        if (MapUtils.isNotEmpty(beans)) {
            for (AdminEntityService service : beans.values()) {

                SERVICE_CACHE.put(service.getMetadataEntityClass(), service);

                // There is no break, so the scan fills the cache for every bean. When several
                // services match and none is registered for the exact class, the last one in
                // iteration order is returned.
                if (service.isAssignable(entityClass)) {
                    returnService = service;
                }
            }
        }
        // Example: asking for Base when services for Base and Sub are both registered returns the
        // Base service here, even if Sub came later in the scan.
        if (SERVICE_CACHE.containsKey(entityClass)) {
            return (AdminEntityService) SERVICE_CACHE.get(entityClass);
        }
        return returnService;
    }

    /**
     * Returns null when no bean reports the given section type; the match uses EnumTypeUtil.equals
     * rather than map key equality.
     */
    public static AdminEntityService getService(SectionType sectionType) {
        if (sectionType == null) {
            return null;
        }

        if (SECTION_SERVICE_CACHE.containsKey(sectionType)) {
            return (AdminEntityService) SECTION_SERVICE_CACHE.get(sectionType);
        }

        Map<String, AdminEntityService> beans = ApplicationContextHolder.getApplicationContext().getBeansOfType(AdminEntityService.class);
        AdminEntityService returnService = null;

        if (MapUtils.isNotEmpty(beans)) {
            for (AdminEntityService service : beans.values()) {
                if (service.getSectionType() != null) {
                    SECTION_SERVICE_CACHE.put(service.getSectionType(), service);

                    if (EnumTypeUtil.equals(service.getSectionType(), sectionType)) {
                        returnService = service;
                    }
                }
            }
        }
        return returnService;
    }

    /* ==================================================
     * STATIC HELPER
     * ================================================== */

    public static Address getAddress(EntityFieldForm form) {
        Address address = new Address().withAddress1(form.getFieldValue("address1"))
                .withAddress2(form.getFieldValue("address2"))
                .withAddressDetail(form.getFieldValue("addressDetail"))
                .withCity(form.getFieldValue("city"))
                .withCountry(form.getFieldValue("country"))
                .withPostalCode(form.getFieldValue("postalCode"))
                .withState(form.getFieldValue("state"));
        return address;
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {

    }
}
