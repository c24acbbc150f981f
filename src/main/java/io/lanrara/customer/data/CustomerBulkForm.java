/*
 * Carries the create forms of one bulk customer request; withForms stores the list as given and
 * returns the same form for chaining.
 */
package io.lanrara.customer.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomerBulkForm
 */
@Getter
@Setter
public class CustomerBulkForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CustomerCreateForm> forms;

    public CustomerBulkForm withForms(List<CustomerCreateForm> forms) {
        this.forms = forms;
        return this;
    }
}
