/*
 * Defines cache region names and shared size and time-to-live constants as compile-time values;
 * nothing here creates a cache, so any cache setup must refer to these names to use them.
 */
package io.lanrara.admin.configuration;

public class AdminCacheRegion {

    public static class Admin {
        public static final String CACHE = "admin-cache";
        public static final String MENU_CACHE = "admin-menu-cache";
        public static final String METADATA_CACHE = "admin-metadata-cache";
        public static final String DASHBOARD_BOARD = "admin-dashboard-board";

        public static final int MAX_ENTRIES = 1000;
        /**
         * 60 × 60 × 24 = 86,400, the number of seconds in one day.
         */
        public static final int TTL = 60 * 60 * 24; // 1 day

        public static final long TTL_ONE_HOUR = 3600L;
        public static final long TTL_ONE_DAY = TTL_ONE_HOUR * 24L;
        /**
         * A month is taken as 30 days, so 3,600 × 24 × 30 = 2,592,000.
         */
        public static final long TTL_ONE_MONTH = TTL_ONE_DAY * 30L;
    }
}
