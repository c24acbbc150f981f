package io.lanrara.customer.statistics.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomerMonthlyStatDTO
 */
@Getter
@Setter
public class CustomerMonthlyStatDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dateAt;

    private Integer all;

    private Integer active;

    private Integer register;

    private Integer dormant;

    private Integer secede;
}
