/*
 * Adds a mileage status of CeragemMileageStatusType to the shared search conditions; withStatus
 * sets it and returns this form, and otherwise it stays null.
 */
package io.lanrara.commerce.order.data;

import io.lanrara.commerce.order.service.type.CeragemMileageStatusType;
import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemMileageSearchForm
 */
@Getter
@Setter
public class CeragemMileageSearchForm extends SearchForm<CeragemMileageSearchForm> {
    private CeragemMileageStatusType status;

    public CeragemMileageSearchForm withStatus(CeragemMileageStatusType status) {
        this.status = status;
        return this;
    }
}
