package io.lanrara.customer.statistics.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomerDailyStatDTO
 */
@Getter
@Setter
public class CustomerDailyStatDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dateAt;

    private Integer register;

    private Integer all;

    private Integer secede;

    private Integer dormant;

    private Integer active;
}
