// Stand-in for the platform's custom option cache (io.lanrara.tenant.management.service.CustomOptionCache),
// which keeps the tenants' custom options at hand in the platform: here read from the custom option
// stand-in, which holds them in memory already.
package io.lanrara.tenant.management.service;

import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.tenant.management.data.CustomOptionDTO;

/**
 * The custom options of the request's tenant, by alias.
 */
public final class CustomOptionCache {

    private CustomOptionCache() {
    }

    /** @return the request tenant's option of this alias, with its values, or null. */
    public static CustomOptionDTO getCacheData(String alias) {
        return CustomOptionServiceHelper.getCustomOptionService()
                .findOption(TenantHelper.getTenantAliasFromWebRequestContext(), alias).orElse(null);
    }
}
