package io.lanrara.payment.credit.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CreditBatchTargetDTO
 */
@Getter
@Setter
public class CreditBatchTargetDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
}
