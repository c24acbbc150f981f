/*
 * Records one customer's leaving: the customer id and the reason text. Both are set through
 * with-methods that return the same form for chaining.
 */
package io.lanrara.customer.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * SecedeUserCreateForm
 */
@Getter
@Setter
public class SecedeUserCreateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String customerId;

    private String content;

    public SecedeUserCreateForm withCustomerId(String customerId) {
        this.customerId = customerId;
        return this;
    }

    public SecedeUserCreateForm withContent(String content) {
        this.content = content;
        return this;
    }
}
