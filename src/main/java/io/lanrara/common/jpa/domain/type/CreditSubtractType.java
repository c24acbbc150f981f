package io.lanrara.common.jpa.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 크레딧 차감 사유 (the transaction type of a subtracted credit). A transaction type that matches
 * no constant is shown as CUSTOM.
 */
public class CreditSubtractType extends EnumType<CreditSubtractType> {

    /**
     * 관리자가 직접 지정한 차감
     */
    public static final CreditSubtractType CUSTOM = new CreditSubtractType(1000, "CUSTOM", "Custom", "직접 차감", "credit.subtract.custom");

    public CreditSubtractType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private CreditSubtractType() {
    }
}
