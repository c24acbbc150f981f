/*
 * Defines the custom field types an administrator can choose as constants of an EnumType subclass.
 * Each constant pairs an order, a code, an English name and a Korean description with the
 * PresentationFieldType used to draw the field. The superclass also gets a fifth value made by
 * putting "CustomFieldType_" before the code, for example "CustomFieldType_STRING".
 */
package io.lanrara.common.presentation.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Types an administrator can choose for a custom field; each is shown as the presentation field
 * type it names.
 */
public class CustomFieldType extends EnumType<CustomFieldType> {

    private static final long serialVersionUID = 1L;

    /**
     * The orders run from 1 to 9 in declaration order, and each code is the same as its constant's
     * name.
     */
    public static final CustomFieldType STRING = new CustomFieldType(1, "STRING", "String", "한 줄 문자열", PresentationFieldType.STRING);

    public static final CustomFieldType TEXT = new CustomFieldType(2, "TEXT", "Text", "여러 줄 문자열", PresentationFieldType.TEXT);

    public static final CustomFieldType INTEGER = new CustomFieldType(3, "INTEGER", "Integer", "정수", PresentationFieldType.INTEGER);

    public static final CustomFieldType DECIMAL = new CustomFieldType(4, "DECIMAL", "Decimal", "소수", PresentationFieldType.DECIMAL);

    public static final CustomFieldType BOOLEAN = new CustomFieldType(5, "BOOLEAN", "Boolean", "예/아니오", PresentationFieldType.BOOLEAN);

    public static final CustomFieldType DATE = new CustomFieldType(6, "DATE", "Date", "날짜", PresentationFieldType.DATE);

    public static final CustomFieldType DATETIME = new CustomFieldType(7, "DATETIME", "DateTime", "날짜와 시간", PresentationFieldType.DATETIME);

    public static final CustomFieldType ENUMERATION = new CustomFieldType(8, "ENUMERATION", "Enumeration", "하나 선택", PresentationFieldType.ENUMERATION);

    public static final CustomFieldType ENUMERATION_MULTIPLE = new CustomFieldType(9, "ENUMERATION_MULTIPLE", "Enumeration multiple", "여러 개 선택",
            PresentationFieldType.ENUMERATION_MULTIPLE);

    private PresentationFieldType presentationFieldType;

    /**
     * Because this constructor is public, other code can define more types beyond the nine
     * constants here.
     */
    public CustomFieldType(int order, String type, String friendlyType, String description, PresentationFieldType presentationFieldType) {
        super(order, type, friendlyType, description, "CustomFieldType_" + type);
        this.presentationFieldType = presentationFieldType;
    }

    /**
     * This constructor leaves presentationFieldType null. Being private, it cannot be called from
     * other classes.
     */
    private CustomFieldType() {
    }

    public PresentationFieldType getPresentationFieldType() {
        return presentationFieldType;
    }
}
