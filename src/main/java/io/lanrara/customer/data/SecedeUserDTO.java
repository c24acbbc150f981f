package io.lanrara.customer.data;

import java.io.Serializable;

/**
 * SecedeUserDTO
 */
public class SecedeUserDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}
