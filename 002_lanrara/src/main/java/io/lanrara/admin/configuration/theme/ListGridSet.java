/*
 * Supplies per-theme CSS class lists for list views, one for tab links and one for table rows.
 * Both are fixed when the constant is built and are returned as given by the getters.
 */
package io.lanrara.admin.configuration.theme;

import io.lanrara.common.util.CollectionUtil;

import java.util.List;

public enum ListGridSet {
    METRONIC(CollectionUtil.list("nav-link", "text-active-primary", "ms-0", "me-10", "py-5"),
            CollectionUtil.list("table", "align-middle", "table-row-dashed", "fs-6", "gy-5", "table-rounded", "table-hover", "dataTable")),
    /**
     * Differs from METRONIC in the active tab text color, and in using bordered gray rows with a
     * dark top border instead of dashed, rounded rows.
     */
    LIGHT_BLUE(CollectionUtil.list("nav-link", "text-active-dark", "ms-0", "me-10", "py-5"),
            CollectionUtil.list("table", "align-middle", "table-row-bordered", "table-row-gray-300", "fs-6", "gy-5", "table-hover", "dataTable", "border-top", "border-dark", "pt-5"))
    ;

    private final List<String> tabLinkClasses;
    private final List<String> tableRowClasses;

    ListGridSet(List<String> tabLinkClasses, List<String> tableRowClasses) {
        this.tabLinkClasses = tabLinkClasses;
        this.tableRowClasses = tableRowClasses;
    }

    public List<String> getTabLinkClasses() {
        return tabLinkClasses;
    }

    public List<String> getTableRowClasses() {
        return tableRowClasses;
    }
}
