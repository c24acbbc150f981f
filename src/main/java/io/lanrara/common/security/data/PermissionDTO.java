package io.lanrara.common.security.data;

import java.io.Serializable;

/**
 * A permission: access to a section with an operation type.
 */
public class PermissionDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
