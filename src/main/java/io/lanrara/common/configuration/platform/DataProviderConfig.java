package io.lanrara.common.configuration.platform;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Data provider settings ({@code platform.config.provider.*}), also readable statically.
 */
@Component
public class DataProviderConfig {

    private static SearchProvider searchProvider = SearchProvider.DATABASE;

    @Value("${platform.config.provider.search:DATABASE}")
    public void setSearchProvider(SearchProvider provider) {
        assign(provider);
    }

    private static void assign(SearchProvider provider) {
        searchProvider = provider == null ? SearchProvider.DATABASE : provider;
    }

    /**
     * @return where list searches run; DATABASE until the settings are read
     */
    public static SearchProvider getSearchProvider() {
        return searchProvider;
    }
}
