/*
 * Defines the two directions of a credit transaction, add and subtract, as EnumType constants.
 * Each constant carries an order, a key, a display name, a Korean description and a message key.
 */
package io.lanrara.common.jpa.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 크레딧 거래의 처리 방향: 적립(ADD) 또는 차감(SUBTRACT).
 */
public class PaymentProcessType extends EnumType<PaymentProcessType> {

    public static final PaymentProcessType ADD = new PaymentProcessType(10, "ADD", "Add", "적립", "payment.process.add");
    public static final PaymentProcessType SUBTRACT = new PaymentProcessType(20, "SUBTRACT", "Subtract", "차감", "payment.process.subtract");

    public PaymentProcessType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private PaymentProcessType() {
    }
}
