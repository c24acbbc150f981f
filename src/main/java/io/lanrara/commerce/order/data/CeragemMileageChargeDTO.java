package io.lanrara.commerce.order.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemMileageChargeDTO
 */
@Getter
@Setter
public class CeragemMileageChargeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> subMileageIds;
}
