package io.lanrara.commerce.order.data;

import io.lanrara.commerce.order.service.type.CeragemMileageStatusType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CeragemMileageDTO
 */
@Getter
@Setter
public class CeragemMileageDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private CeragemMileageStatusType status;
}
