package io.lanrara.customer.data;

import java.io.Serializable;
import java.time.LocalDateTime;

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

    private String tenantAlias;

    private String description;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
