/*
 * Adds a charge status to the shared search conditions, passing its own type to SearchForm; the
 * status stays null until withStatus sets it and returns this form.
 */
package io.lanrara.commerce.order.data;

import io.lanrara.commerce.order.service.type.CeragemMileageChargeStatusType;
import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemMileageChargeSearchForm
 */
@Getter
@Setter
public class CeragemMileageChargeSearchForm extends SearchForm<CeragemMileageChargeSearchForm> {
    private CeragemMileageChargeStatusType status;

    public CeragemMileageChargeSearchForm withStatus(CeragemMileageChargeStatusType status) {
        this.status = status;
        return this;
    }
}
