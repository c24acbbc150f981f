package io.lanrara.customer.statistics.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomerAgeStatDTO
 */
@Getter
@Setter
public class CustomerAgeStatDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dateAt;

    private Integer all;

    private Integer under10;

    private Integer above10;

    private Integer above20;

    private Integer above30;

    private Integer above40;

    private Integer above50;

    private Integer above60;

    private Integer above70;

    private Integer unidentified;
}
