package io.lanrara.commerce.order.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemMileageChargeForm
 */
@Getter
@Setter
public class CeragemMileageChargeForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> mileageIds;

    private String mileageIdsByStringList;

    public CeragemMileageChargeForm withMileageIds(List<Long> mileageIds) {
        this.mileageIds = mileageIds;
        return this;
    }

    public CeragemMileageChargeForm withMileageIdsByStringList(String mileageIdsByStringList) {
        this.mileageIdsByStringList = mileageIdsByStringList;
        return this;
    }
}
