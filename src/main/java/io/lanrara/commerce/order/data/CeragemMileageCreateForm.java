/*
 * Carries the purchase values for a new mileage, each set by a chaining with-method, and every
 * field is null on a new form. These match the ADD_ONLY fields of CeragemMileageDTO plus its
 * userId. Rate and totalAmount, which the DTO marks MODIFY_ONLY, are absent here and travel on
 * CeragemMileageUpdateForm instead.
 */
package io.lanrara.commerce.order.data;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemMileageCreateForm
 */
@Getter
@Setter
public class CeragemMileageCreateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal amount;

    private String orderNumber;

    private String transactionNumber;

    private String phoneNumber;

    private String productName;

    private String userId;

    public CeragemMileageCreateForm withAmount(BigDecimal amount) {
        this.amount = amount;
        return this;
    }

    public CeragemMileageCreateForm withOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public CeragemMileageCreateForm withTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
        return this;
    }

    public CeragemMileageCreateForm withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public CeragemMileageCreateForm withProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public CeragemMileageCreateForm withUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
