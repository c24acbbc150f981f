package io.lanrara.common.statistic.data;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The count of an item on one day ("yyyy-MM-dd").
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ItemDailyCountDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dateAt;

    private Integer count;
}
