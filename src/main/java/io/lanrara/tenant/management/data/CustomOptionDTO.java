package io.lanrara.tenant.management.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomOptionDTO
 */
@Getter
@Setter
public class CustomOptionDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String optionSize;

    private List<String> values;

    private String alias;

    private Long id;

    private String value;
}
