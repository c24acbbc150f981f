package io.lanrara.event.statistic.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * How often a popular word was searched in a period (one row of the popular word ranking).
 */
@Getter
@Setter
public class PopularWordStatDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String word;

    private Integer count;
}
