package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * BoardStatDTO
 */
@Getter
@Setter
public class BoardStatDTO implements Serializable {

    private String dateAt;
    private Integer articleCount;
    private Integer commentCount;
}
