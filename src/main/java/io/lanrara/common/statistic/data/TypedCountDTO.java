package io.lanrara.common.statistic.data;

import java.io.Serializable;

/**
 * A count of one type.
 */
public class TypedCountDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
