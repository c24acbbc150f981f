package io.lanrara.common.presentation.type;

/**
 * Actions offered as buttons on the list and detail views, sorted by order. The icon is a Font
 * Awesome class. Actions that change data are offered only to admins on editable views.
 */
public enum FormActionType {
    NONE(0, null, true),
    LIST(10, "fa-list", true),
    CREATE(20, "fa-plus", false),
    SAVE(30, "fa-save", false),
    MODIFY(40, "fa-edit", false),
    MODIFY_ON_LIST(50, "fa-edit", false),
    STATUS(60, "fa-toggle-on", false),
    PREVIEW(70, "fa-eye", true),
    FILTER(80, "fa-filter", true),
    REFRESH(90, "fa-sync", true),
    DATA_TRANSFER(100, "fa-file-export", true),
    DELETE(110, "fa-trash", false);

    private final int order;
    private final String icon;
    private final boolean showOnReadonly;

    FormActionType(int order, String icon, boolean showOnReadonly) {
        this.order = order;
        this.icon = icon;
        this.showOnReadonly = showOnReadonly;
    }

    public int getOrder() {
        return order;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Buttons of this action are shown on read-only views and to non-admins too.
     */
    public boolean isShowOnReadonly() {
        return showOnReadonly;
    }
}
