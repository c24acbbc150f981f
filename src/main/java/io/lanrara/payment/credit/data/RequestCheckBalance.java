/*
 * Asks for the balance of one user's credit of a given type. syncExternal is a primitive, so it is
 * false unless withSyncExternal(true) is called. The with-methods return this for chaining.
 */
package io.lanrara.payment.credit.data;

import io.lanrara.common.jpa.domain.type.CreditType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * RequestCheckBalance
 */
@Getter
@Setter
public class RequestCheckBalance implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;

    private CreditType creditType;

    private boolean syncExternal;

    public RequestCheckBalance withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public RequestCheckBalance withCreditType(CreditType creditType) {
        this.creditType = creditType;
        return this;
    }

    public RequestCheckBalance withSyncExternal(boolean syncExternal) {
        this.syncExternal = syncExternal;
        return this;
    }
}
