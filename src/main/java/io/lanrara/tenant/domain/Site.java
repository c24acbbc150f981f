package io.lanrara.tenant.domain;

import java.io.Serializable;

/**
 * Site
 */
public class Site implements Serializable {
    private static final long serialVersionUID = 1L;
}
