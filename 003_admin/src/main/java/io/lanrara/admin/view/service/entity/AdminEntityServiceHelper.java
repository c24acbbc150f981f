/*
 * Finds the AdminEntityService bean for an entity class or a section type, using static caches
 * filled from the Spring application context on a cache miss. Because the lookups are static, they
 * work wherever ApplicationContextHolder already holds a context, not only through this bean. The
 * class also builds an Address from the standard address fields of a form.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.admin.router.SectionType;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.jpa.domain.embedded.Address;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.MapUtils;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class AdminEntityServiceHelper implements ApplicationListener<ApplicationReadyEvent> {

    /**
     * Maps each bean's metadata class to its service. It is filled in bulk on the first miss and
     * never emptied here, so it lasts as long as the class is loaded.
     */
    private static final Map<Class<?>, Object> SERVICE_CACHE = new ConcurrentHashMap<>();
    /**
     * Maps each non-null section type to its service. It is filled on every miss, and types with
     * no matching bean are never stored.
     */
    private static final Map<SectionType, Object> SECTION_SERVICE_CACHE = new ConcurrentHashMap<>();

    private final List<AdminEntityService> services;

    public AdminEntityServiceHelper(final List<AdminEntityService> services) {
        this.services = services;
    }

    /**
     * On a cache miss, every service bean is cached under its metadata class. A bean registered for
     * the exact class wins, as on later cached lookups; otherwise, if several beans are assignable,
     * the last one iterated wins. A class with no match is never cached, so each
     * lookup for it scans the beans again.
     */
    public static AdminEntityService getService(final Class<?> clazz) {
        // A null class gets null without touching the application context.
        if(clazz == null) { return null; }
        if (SERVICE_CACHE.containsKey(clazz)) {
            return (AdminEntityService) SERVICE_CACHE.get(clazz);
        }
        AdminEntityService returnService = null;
        Map<String,AdminEntityService> beans = ApplicationContextHolder.getApplicationContext().getBeansOfType(AdminEntityService.class);
        if(MapUtils.isNotEmpty(beans)) {
            for(AdminEntityService service : beans.values()) {
                SERVICE_CACHE.put(service.getMetadataEntityClass(), service);
                if(service.isAssignable(clazz)) {
                    returnService = service;
                }
            }
        }
        // Checked again after the scan, so a bean registered for exactly clazz beats an assignable
        // bean that happened to be iterated later.
        if (SERVICE_CACHE.containsKey(clazz)) {
            return (AdminEntityService) SERVICE_CACHE.get(clazz);
        }
        return returnService;
    }

    /**
     * Each service with a non-null section type is cached during the scan. When several beans
     * report the same type, the last one iterated wins. An unmatched type returns null and rescans
     * the beans on every call.
     */
    public static AdminEntityService getService(final SectionType sectionType) {
        if(sectionType == null) { return null; }
        if(SECTION_SERVICE_CACHE.containsKey(sectionType)) { return (AdminEntityService) SECTION_SERVICE_CACHE.get(sectionType); }
        Map<String, AdminEntityService> beans = ApplicationContextHolder.getApplicationContext().getBeansOfType(AdminEntityService.class);
        AdminEntityService returnService = null;
        if(MapUtils.isNotEmpty(beans)) {
            for(AdminEntityService service : beans.values()) {
                if(service.getSectionType() != null) {
                    SECTION_SERVICE_CACHE.put(service.getSectionType(), service);
                    if(EnumTypeUtil.equals(service.getSectionType(), sectionType)) {
                        returnService = service;
                    }
                }
            }
        }
        return returnService;
    }

    /**
     * Reads the seven address fields by their bare names (address1, address2, addressDetail, city,
     * country, postalCode, state) into a new Address. Unset fields keep whatever getFieldValue
     * returns for them.
     */
    public static Address getAddress(final EntityFieldForm entityForm) {
        Address address = new Address()
                .withAddress1(entityForm.getFieldValue("address1"))
                .withAddress2(entityForm.getFieldValue("address2"))
                .withAddressDetail(entityForm.getFieldValue("addressDetail"))
                .withCity(entityForm.getFieldValue("city"))
                .withCountry(entityForm.getFieldValue("country"))
                .withPostalCode(entityForm.getFieldValue("postalCode"))
                .withState(entityForm.getFieldValue("state"));
        return address;
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {
    }

}
