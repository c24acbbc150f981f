package io.lanrara.customer.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomerRoleDTO
 */
@Getter
@Setter
public class CustomerRoleDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String alias;

    private String name;
}
