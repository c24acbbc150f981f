/*
 * Defines three display-device constants with orders 10, 20 and 30. Each one hands its order,
 * code, friendly name, description and message key to EnumType.
 */
package io.lanrara.cms.popup.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 팝업 노출 기기
 */
public class PopupDisplayType extends EnumType<PopupDisplayType> {

    public static final PopupDisplayType BOTH = new PopupDisplayType(10, "BOTH", "Both", "PC 및 모바일", "both");
    public static final PopupDisplayType PC_ONLY = new PopupDisplayType(20, "PC_ONLY", "PcOnly", "PC 전용", "pc.only");
    public static final PopupDisplayType MOBILE_ONLY = new PopupDisplayType(30, "MOBILE_ONLY", "MobileOnly", "모바일 전용", "mobile.only");

    public PopupDisplayType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    /**
     * This constructor is private, so code outside this class must use the five-argument
     * constructor.
     */
    private PopupDisplayType() {
    }
}
