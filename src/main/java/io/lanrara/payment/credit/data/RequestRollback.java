/*
 * Names the transaction to roll back and the cause. Both are set through the only constructor,
 * though the Lombok setters can change them later.
 */
package io.lanrara.payment.credit.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * RequestRollback
 */
@Getter
@Setter
public class RequestRollback implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long transactionId;

    private String cause;

    public RequestRollback(Long transactionId, String cause) {
        this.transactionId = transactionId;
        this.cause = cause;
    }
}
