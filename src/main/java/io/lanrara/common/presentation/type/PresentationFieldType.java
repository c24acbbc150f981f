/*
 * Each constant pairs a Java value kind, which the grid uses to pick how a filter value is
 * matched, with the transfer directions its values allow. No constant uses the one-way settings
 * EXPORT_ONLY or IMPORT_ONLY, so each type is either transferable both ways or not at all.
 */
package io.lanrara.common.presentation.type;

/**
 * How a field is shown and edited in the generated list, detail and create views.
 * NOT_AVAILABLE is the "not set" marker of overrides.
 */
public enum PresentationFieldType {
    /**
     * As the unset marker it takes the generic object kind and no transfer, so a field still
     * carrying it reports itself as neither exportable nor importable.
     */
    NOT_AVAILABLE(JavaFieldType.OBJECT, DataManageType.NONE),
    ID(JavaFieldType.STRING, DataManageType.ALL),
    STRING(JavaFieldType.STRING, DataManageType.ALL),
    EMAIL(JavaFieldType.STRING, DataManageType.ALL),
    /**
     * Password values are strings for matching but are kept out of transfer in both directions, as
     * is their confirmation.
     */
    PASSWORD(JavaFieldType.STRING, DataManageType.NONE),
    PASSWORD_CONFIRM(JavaFieldType.STRING, DataManageType.NONE),
    TEXT(JavaFieldType.STRING, DataManageType.ALL),
    SOURCE_CODE(JavaFieldType.STRING, DataManageType.ALL),
    HTML(JavaFieldType.STRING, DataManageType.ALL),
    BLOCK(JavaFieldType.STRING, DataManageType.NONE),
    BOOLEAN(JavaFieldType.BOOLEAN, DataManageType.ALL),
    INTEGER(JavaFieldType.NUMBER, DataManageType.ALL),
    LONG(JavaFieldType.NUMBER, DataManageType.ALL),
    DECIMAL(JavaFieldType.NUMBER, DataManageType.ALL),
    MONEY(JavaFieldType.NUMBER, DataManageType.ALL),
    DATE(JavaFieldType.DATE_TIME, DataManageType.ALL),
    DATETIME(JavaFieldType.DATE_TIME, DataManageType.ALL),
    TIME(JavaFieldType.DATE_TIME, DataManageType.ALL),
    /**
     * A year and month is classed as a string, so filters on it follow the string kind rather than
     * the date-time one.
     */
    YEAR_MONTH(JavaFieldType.STRING, DataManageType.ALL),
    ENUMERATION(JavaFieldType.STRING, DataManageType.ALL),
    ENUMERATION_MULTIPLE(JavaFieldType.STRING, DataManageType.ALL),
    /**
     * Of the object kinds, this is the one that allows transfer both ways.
     */
    FOREIGN_KEY(JavaFieldType.OBJECT, DataManageType.ALL),
    /**
     * From here on, images, uploads, structured values and charts all carry no transfer.
     */
    IMAGE(JavaFieldType.OBJECT, DataManageType.NONE),
    UPLOAD(JavaFieldType.OBJECT, DataManageType.NONE),
    UPLOAD_MULTIPLE(JavaFieldType.OBJECT, DataManageType.NONE),
    STRING_LIST(JavaFieldType.STRING, DataManageType.ALL),
    INLINE_MAP(JavaFieldType.OBJECT, DataManageType.NONE),
    COLLECTION(JavaFieldType.OBJECT, DataManageType.NONE),
    COMPONENT(JavaFieldType.OBJECT, DataManageType.NONE),
    SURVEY_GROUP(JavaFieldType.OBJECT, DataManageType.NONE),
    SURVEY_RESULT(JavaFieldType.OBJECT, DataManageType.NONE),
    BAR_CHART(JavaFieldType.OBJECT, DataManageType.NONE),
    LINE_CHART(JavaFieldType.OBJECT, DataManageType.NONE),
    PIE_CHART(JavaFieldType.OBJECT, DataManageType.NONE),
    HTML_BAR_CHART(JavaFieldType.OBJECT, DataManageType.NONE);

    private final JavaFieldType javaFieldType;
    private final DataManageType dataManageType;

    PresentationFieldType(JavaFieldType javaFieldType, DataManageType dataManageType) {
        this.javaFieldType = javaFieldType;
        this.dataManageType = dataManageType;
    }

    public JavaFieldType getJavaFieldType() {
        return javaFieldType;
    }

    /**
     * Whether values of this type can be written to or read from a transfer file.
     */
    public DataManageType getDataManageType() {
        return dataManageType;
    }
}
