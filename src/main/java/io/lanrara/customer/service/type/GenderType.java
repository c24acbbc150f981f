/*
 * Fixed set of gender values built on EnumType. Each constant passes its order, code, English
 * name, localized description and message key to the superclass.
 */
package io.lanrara.customer.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Gender of a customer.
 */
public class GenderType extends EnumType<GenderType> {

    /**
     * Orders run 1 to 3 in declaration order.
     */
    public static final GenderType UNSPECIFIED = new GenderType(1, "UNSPECIFIED", "Unspecified", "미지정", "global.type.gender.unspecified");
    public static final GenderType MALE = new GenderType(2, "MALE", "Male", "남성", "global.type.gender.male");
    public static final GenderType FEMALE = new GenderType(3, "FEMALE", "Female", "여성", "global.type.gender.female");

    public GenderType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private GenderType() {
    }
}
