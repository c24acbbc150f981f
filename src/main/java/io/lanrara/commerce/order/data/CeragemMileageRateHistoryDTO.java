/*
 * Holds one row of a rate history, with every column kept as a String and a chaining with-method
 * per field. Nothing here parses or checks a value, so numbers and times arrive as raw text, and a
 * caller must convert amount, rate or fee before any arithmetic; for example, the text "3.5" must
 * become the Double 3.5 to match CeragemMileageDTO.rate. The orderNumber and transactionNumber
 * columns share their names with fields of CeragemMileageDTO.
 */
package io.lanrara.commerce.order.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemMileageRateHistoryDTO
 */
@Getter
@Setter
public class CeragemMileageRateHistoryDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The sequence is also text, so "10" sorts before "9" when rows are compared by it.
     */
    private String sequence;

    private String purchasedAt;

    private String cancelledAt;

    private String usedAt;

    private String ap;

    private String orderNumber;

    private String transactionNumber;

    private String productName;

    private String amount;

    /**
     * The rate in text form, whereas CeragemMileageDTO stores a rate as a Double.
     */
    private String rate;

    private String fee;

    private String pinStatus;

    private String pin;

    public CeragemMileageRateHistoryDTO withSequence(String sequence) {
        this.sequence = sequence;
        return this;
    }

    public CeragemMileageRateHistoryDTO withPurchasedAt(String purchasedAt) {
        this.purchasedAt = purchasedAt;
        return this;
    }

    public CeragemMileageRateHistoryDTO withCancelledAt(String cancelledAt) {
        this.cancelledAt = cancelledAt;
        return this;
    }

    public CeragemMileageRateHistoryDTO withUsedAt(String usedAt) {
        this.usedAt = usedAt;
        return this;
    }

    public CeragemMileageRateHistoryDTO withAp(String ap) {
        this.ap = ap;
        return this;
    }

    public CeragemMileageRateHistoryDTO withOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public CeragemMileageRateHistoryDTO withTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
        return this;
    }

    public CeragemMileageRateHistoryDTO withProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public CeragemMileageRateHistoryDTO withAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public CeragemMileageRateHistoryDTO withRate(String rate) {
        this.rate = rate;
        return this;
    }

    public CeragemMileageRateHistoryDTO withFee(String fee) {
        this.fee = fee;
        return this;
    }

    public CeragemMileageRateHistoryDTO withPinStatus(String pinStatus) {
        this.pinStatus = pinStatus;
        return this;
    }

    public CeragemMileageRateHistoryDTO withPin(String pin) {
        this.pin = pin;
        return this;
    }
}
