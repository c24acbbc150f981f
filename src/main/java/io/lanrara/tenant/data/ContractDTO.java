package io.lanrara.tenant.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * ContractDTO
 */
@Getter
@Setter
public class ContractDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String title;

    private Integer priority;
}
