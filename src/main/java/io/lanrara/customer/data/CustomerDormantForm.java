package io.lanrara.customer.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomerDormantForm
 */
@Getter
@Setter
public class CustomerDormantForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean dormant;

    private String[] customerIds;

    /**
     * @param dormant true to make the customers dormant, false to release them
     */
    public CustomerDormantForm(boolean dormant) {
        this.dormant = dormant;
    }
    public CustomerDormantForm withCustomerIds(String... customerIds) {
        this.customerIds = customerIds;
        return this;
    }
}
