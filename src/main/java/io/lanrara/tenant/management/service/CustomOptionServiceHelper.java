package io.lanrara.tenant.management.service;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.tenant.management.data.CustomOptionValueDTO;

import java.util.List;

/**
 * Static access to the custom options of {@link CustomOptionManageService}, for classes that are
 * not beans.
 */
public final class CustomOptionServiceHelper {

    private CustomOptionServiceHelper() {
    }

    public static CustomOptionManageService getCustomOptionService() {
        return ApplicationContextHolder.getBean(CustomOptionManageService.class);
    }

    /** @return the values of the tenant's option of this alias; empty where there is no such option. */
    public static List<CustomOptionValueDTO> getCustomOptionValues(String tenantAlias, String alias) {
        return getCustomOptionService().findOption(tenantAlias, alias).map(o -> o.getValues()).orElse(List.of());
    }
}
