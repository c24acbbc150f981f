/*
 * Carries changes to the mileage with the given id: rate, total amount and status, each null until
 * its chaining with-method sets it.
 */
package io.lanrara.commerce.order.data;

import io.lanrara.commerce.order.service.type.CeragemMileageStatusType;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemMileageUpdateForm
 */
@Getter
@Setter
public class CeragemMileageUpdateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private Double rate;

    /**
     * Carried independently of rate: an amount of 10000 at a rate of 3 percent derives a total of
     * 300, but the form can send any total, and nothing in this form recomputes it.
     */
    private BigDecimal totalAmount;

    private CeragemMileageStatusType status;

    private Long id;

    public CeragemMileageUpdateForm withRate(Double rate) {
        this.rate = rate;
        return this;
    }

    public CeragemMileageUpdateForm withTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
        return this;
    }

    public CeragemMileageUpdateForm withStatus(CeragemMileageStatusType status) {
        this.status = status;
        return this;
    }

    public CeragemMileageUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }
}
