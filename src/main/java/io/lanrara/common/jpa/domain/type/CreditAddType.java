package io.lanrara.common.jpa.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 크레딧 적립 사유 (the transaction type of an added credit).
 */
public class CreditAddType extends EnumType<CreditAddType> {

    /**
     * 관리자가 직접 지정한 적립
     */
    public static final CreditAddType CUSTOM = new CreditAddType(1000, "CUSTOM", "Custom", "직접 적립", "credit.add.custom");

    public CreditAddType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private CreditAddType() {
    }
}
