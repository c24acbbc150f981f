package io.lanrara.tenant.management.domain;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomOption
 */
@Getter
@Setter
public class CustomOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    private String alias;
}
