package io.lanrara.common.security.data;

import java.io.Serializable;

/**
 * A role of admin users with its permissions.
 */
public class RoleDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
