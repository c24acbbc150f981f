/*
 * Data needed to create one customer: username, tenant and site aliases, name, contact details,
 * free attributes and roles. The with-methods and add-methods change this form and return it for
 * chaining, and Lombok adds plain getters and setters.
 */
package io.lanrara.customer.data;

import io.lanrara.common.jpa.domain.embedded.Name;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomerCreateForm
 */
@Getter
@Setter
public class CustomerCreateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Keeps insertion order; adding the same name again replaces its value but keeps its place.
     */
    private Map<String, String> attributes = new LinkedHashMap<>();

    /**
     * A list, so duplicate roles are kept; addRole does not check for them.
     */
    private List<String> roles = new ArrayList<>();

    private String username;

    private String tenantAlias;

    private String siteAlias;

    private Name name;

    private String emailAddress;

    private String phoneNumber;

    public CustomerCreateForm withUsername(String username) {
        this.username = username;
        return this;
    }

    public CustomerCreateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public CustomerCreateForm withSiteAlias(String siteAlias) {
        this.siteAlias = siteAlias;
        return this;
    }

    public CustomerCreateForm withName(Name name) {
        this.name = name;
        return this;
    }

    public CustomerCreateForm withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public CustomerCreateForm withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public CustomerCreateForm addAttribute(String name, String value) {
        attributes.put(name, value);
        return this;
    }
    public CustomerCreateForm addRole(String role) {
        roles.add(role);
        return this;
    }
}
