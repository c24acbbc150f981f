package io.lanrara.common.security.data;

import java.io.Serializable;

/**
 * The permissions grouped by module and section.
 */
public class PermissionGroupDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
