/*
 * Pairs the id of a charge with a new status of CeragemMileageChargeStatusType, the type the
 * charge DTO shows read only; both stay null until the chaining with-methods set them.
 */
package io.lanrara.commerce.order.data;

import io.lanrara.commerce.order.service.type.CeragemMileageChargeStatusType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemMileageChargeUpdateForm
 */
@Getter
@Setter
public class CeragemMileageChargeUpdateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private CeragemMileageChargeStatusType status;

    public CeragemMileageChargeUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }

    public CeragemMileageChargeUpdateForm withStatus(CeragemMileageChargeStatusType status) {
        this.status = status;
        return this;
    }
}
