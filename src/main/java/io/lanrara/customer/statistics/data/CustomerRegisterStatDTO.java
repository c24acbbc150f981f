package io.lanrara.customer.statistics.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomerRegisterStatDTO
 */
@Getter
@Setter
public class CustomerRegisterStatDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dateAt;

    private Integer all;

    private Integer pc;

    private Integer mobile;

    private Integer mobileApp;

    private Integer unidentified;
}
