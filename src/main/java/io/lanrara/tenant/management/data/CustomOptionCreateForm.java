/*
 * Carries a new custom option for a tenant: name, alias, description and a map from value alias to
 * value name, through Lombok accessors only, with no chaining methods.
 */
package io.lanrara.tenant.management.data;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomOptionCreateForm
 */
@Getter
@Setter
public class CustomOptionCreateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private String name;

    private String alias;

    /**
     * Plain text, and unlike the map below it carries no comment about order.
     */
    private String description;

    /** The values, alias to name, in their order. */
    private Map<String, String> values;
}
