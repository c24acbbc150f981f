package io.lanrara.tenant.domain;

import java.io.Serializable;

/**
 * Contract
 */
public class Contract implements Serializable {
    private static final long serialVersionUID = 1L;
}
