/*
 * Shared admin section routes: DASHBOARD is the root "/", and each other value is a single path
 * segment.
 */
package io.lanrara.admin.router;

public class CommonSectionUrl {
    public static final String DASHBOARD = "/";
    public static final String ROLE = "role";
    public static final String PERMISSION = "permission";
    public static final String DATA_EXPORT = "data-export";
    public static final String DATA_IMPORT = "data-import";
    public static final String ADMIN_USER = "admin-user";
}
