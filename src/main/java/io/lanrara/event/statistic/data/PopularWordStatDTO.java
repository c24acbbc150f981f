package io.lanrara.event.statistic.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * PopularWordStatDTO
 */
@Getter
@Setter
public class PopularWordStatDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String word;

    private String count;
}
