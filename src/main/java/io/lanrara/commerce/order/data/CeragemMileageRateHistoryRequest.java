/*
 * Gathers rate history rows into one list; addHistories appends a row and returns this request.
 */
package io.lanrara.commerce.order.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemMileageRateHistoryRequest
 */
@Getter
@Setter
public class CeragemMileageRateHistoryRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty so that addHistories works on a new request; if the setter replaces the list
     * with null, the next addHistories throws NullPointerException.
     */
    private List<CeragemMileageRateHistoryDTO> histories = new ArrayList<>();

    public CeragemMileageRateHistoryRequest addHistories(CeragemMileageRateHistoryDTO history) {
        histories.add(history);
        return this;
    }
}
