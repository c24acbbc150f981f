package io.lanrara.common.presentation.type;

/**
 * Which data transfer directions (export to a file, import from a file) are allowed, for an
 * entity or for a field type.
 */
public enum DataManageType {
    NONE(false, false),
    EXPORT_ONLY(true, false),
    IMPORT_ONLY(false, true),
    ALL(true, true);

    private final boolean exportable;
    private final boolean importable;

    DataManageType(boolean exportable, boolean importable) {
        this.exportable = exportable;
        this.importable = importable;
    }

    public boolean isExportable() {
        return exportable;
    }

    public boolean isImportable() {
        return importable;
    }
}
