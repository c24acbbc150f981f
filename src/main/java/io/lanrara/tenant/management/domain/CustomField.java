package io.lanrara.tenant.management.domain;

import java.io.Serializable;

/**
 * CustomField
 */
public class CustomField implements Serializable {
    private static final long serialVersionUID = 1L;
}
