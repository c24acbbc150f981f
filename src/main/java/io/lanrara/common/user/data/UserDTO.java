package io.lanrara.common.user.data;

import java.io.Serializable;

/**
 * A platform user as the user services return it.
 */
public class UserDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
