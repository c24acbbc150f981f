package io.lanrara.customer.statistics.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomerGenderStatDTO
 */
@Getter
@Setter
public class CustomerGenderStatDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dateAt;

    private Integer all;

    private Integer male;

    private Integer female;

    private Integer unidentified;
}
