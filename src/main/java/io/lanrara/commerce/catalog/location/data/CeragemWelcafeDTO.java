package io.lanrara.commerce.catalog.location.data;

import java.io.Serializable;

/**
 * CeragemWelcafeDTO
 */
public class CeragemWelcafeDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}
