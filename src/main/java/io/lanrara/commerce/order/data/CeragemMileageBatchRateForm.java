/*
 * Carries a list of ids as strings and one default rate, a Double like the rate of
 * CeragemMileageDTO; both stay null until the chaining with-methods set them.
 */
package io.lanrara.commerce.order.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemMileageBatchRateForm
 */
@Getter
@Setter
public class CeragemMileageBatchRateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> stringIds;

    private Double defaultRate;

    public CeragemMileageBatchRateForm withStringIds(List<String> stringIds) {
        this.stringIds = stringIds;
        return this;
    }

    public CeragemMileageBatchRateForm withDefaultRate(Double defaultRate) {
        this.defaultRate = defaultRate;
        return this;
    }
}
