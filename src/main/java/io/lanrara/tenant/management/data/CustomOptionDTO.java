package io.lanrara.tenant.management.data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A tenant's custom option: a named list of values (alias and name) that fields offer as choices.
 */
@Getter
@Setter
public class CustomOptionDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String tenantAlias;

    private String name;

    private String alias;

    private String description;

    private List<CustomOptionValueDTO> values = new ArrayList<>();

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;

    /** @return how many values the option has. */
    public int getOptionSize() {
        return values == null ? 0 : values.size();
    }

    /** @return the value of this alias, or null. */
    public CustomOptionValueDTO getValue(String alias) {
        if (values == null || alias == null) {
            return null;
        }
        return values.stream().filter(v -> alias.equals(v.getAlias())).findFirst().orElse(null);
    }
}
