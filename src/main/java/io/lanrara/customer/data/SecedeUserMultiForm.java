/*
 * Batches several leave requests in one form. addData appends one entry to the list and returns
 * this form, so entries can be chained.
 */
package io.lanrara.customer.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * SecedeUserMultiForm
 */
@Getter
@Setter
public class SecedeUserMultiForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SecedeUserCreateForm> data = new ArrayList<>();

    public SecedeUserMultiForm addData(SecedeUserCreateForm form) {
        data.add(form);
        return this;
    }
}
