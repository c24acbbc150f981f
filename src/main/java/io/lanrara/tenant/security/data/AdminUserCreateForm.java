/*
 * Input for creating an admin user, with free-form named attributes alongside the fixed fields.
 */
package io.lanrara.tenant.security.data;

import io.lanrara.common.jpa.domain.embedded.Name;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * AdminUserCreateForm
 */
@Getter
@Setter
public class AdminUserCreateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * LinkedHashMap keeps attributes in the order they were first added; the map starts empty, so
     * addAttribute needs no setup.
     */
    private Map<String, String> attributes = new LinkedHashMap<>();

    private String tenantAlias;

    private String emailAddress;

    private Name name;

    private String loginName;

    private String phoneNumber;

    private Boolean adminRole;

    private String password;

    /**
     * Adding a name that is already present replaces its value but keeps its original position.
     */
    public void addAttribute(String name, String value) {
        attributes.put(name, value);
    }
}
