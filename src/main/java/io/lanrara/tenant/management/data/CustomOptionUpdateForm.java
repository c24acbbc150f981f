package io.lanrara.tenant.management.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomOptionUpdateForm
 */
@Getter
@Setter
public class CustomOptionUpdateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    private String description;

    /** The values; those with an id are kept, the others added, the missing ones removed. */
    private List<CustomOptionValueDTO> values;
}
