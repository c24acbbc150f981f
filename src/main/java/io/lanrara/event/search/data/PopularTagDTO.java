package io.lanrara.event.search.data;

import java.io.Serializable;

/**
 * PopularTagDTO
 */
public class PopularTagDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}
