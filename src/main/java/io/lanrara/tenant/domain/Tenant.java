package io.lanrara.tenant.domain;

import java.io.Serializable;

/**
 * Tenant
 */
public class Tenant implements Serializable {
    private static final long serialVersionUID = 1L;
}
