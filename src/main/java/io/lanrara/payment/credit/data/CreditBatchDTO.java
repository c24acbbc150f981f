package io.lanrara.payment.credit.data;

import java.io.Serializable;

/**
 * CreditBatchDTO
 */
public class CreditBatchDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}
