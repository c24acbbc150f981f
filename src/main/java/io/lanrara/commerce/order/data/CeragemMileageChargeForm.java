package io.lanrara.commerce.order.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Request to charge (pay out) the mileages of the given ids.
 */
@Getter
@Setter
public class CeragemMileageChargeForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> mileageIds;

    public CeragemMileageChargeForm withMileageIds(List<Long> mileageIds) {
        this.mileageIds = mileageIds;
        return this;
    }

    /**
     * Takes the mileage ids as text (as a list grid hands over the selected rows).
     */
    public CeragemMileageChargeForm withMileageIdsByStringList(String[] ids) {
        this.mileageIds = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                this.mileageIds.add(Long.valueOf(id.trim()));
            }
        }
        return this;
    }
}
