package io.lanrara.admin.configuration.theme;

import io.lanrara.common.util.CollectionUtil;

import java.util.List;

/**
 * CSS classes of the list grid tabs and table, per admin theme.
 */
public enum ListGridSet {
    /**
     * class set for list by metronic
     */
    METRONIC(CollectionUtil.list("nav-link", "text-active-primary", "ms-0", "me-10", "py-5"),
            CollectionUtil.list("table", "align-middle", "table-row-dashed", "fs-6", "gy-5", "table-rounded", "table-hover", "dataTable")),
    /**
     * class set for list by reflexion
     */
    REFLEXION(CollectionUtil.list("nav-link", "text-active-dark", "ms-0", "me-10", "py-5"),
            CollectionUtil.list("table", "align-middle", "table-row-bordered", "table-row-gray-300", "fs-6", "gy-5", "table-hover", "dataTable", "border-top", "border-dark", "pt-5"));

    /**
     * The two themes differ here only in the active text color: text-active-primary against
     * text-active-dark.
     */
    private final List<String> tabLinkClasses;
    /**
     * REFLEXION uses bordered gray rows with a dark top border and padding, where METRONIC uses
     * dashed rounded rows; both include table, table-hover and dataTable.
     */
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
