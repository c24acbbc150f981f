package io.lanrara.common.presentation.type;

/**
 * File types of uploads and of data import and export: the file suffix and the media
 * (application) type.
 */
public enum MimeType {
    CSV("csv", "text/csv"),
    XLS("xls", "application/vnd.ms-excel"),
    XLSX("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

    private final String suffix;
    private final String applicationType;

    MimeType(String suffix, String applicationType) {
        this.suffix = suffix;
        this.applicationType = applicationType;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getApplicationType() {
        return applicationType;
    }
}
