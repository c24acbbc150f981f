package io.lanrara.common.user.data;

import java.io.Serializable;

/**
 * A restriction on a user: who, why and for how long.
 */
public class BlockedUserDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
