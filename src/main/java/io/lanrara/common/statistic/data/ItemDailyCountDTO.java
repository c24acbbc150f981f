package io.lanrara.common.statistic.data;

import java.io.Serializable;

/**
 * The count of an item on one day.
 */
public class ItemDailyCountDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
