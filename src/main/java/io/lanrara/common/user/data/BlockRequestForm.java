package io.lanrara.common.user.data;

import java.io.Serializable;

/**
 * Request to restrict a user for a time.
 */
public class BlockRequestForm implements Serializable {

    private static final long serialVersionUID = 1L;
}
