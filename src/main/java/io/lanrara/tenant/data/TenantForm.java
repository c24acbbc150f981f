/*
 * Carries the values for creating a tenant, with Lombok accessors; the admin addresses come in as
 * an array while TenantDTO holds them as a list.
 */
package io.lanrara.tenant.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * TenantForm
 */
@Getter
@Setter
public class TenantForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String alias;

    private String name;

    private Boolean defaultTenant;

    private String description;

    private String[] adminUrls;
}
