package io.lanrara.cms.board.data;

import java.io.Serializable;
import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * BoardStatDTO
 */
@Getter
@Setter
public class BoardStatDTO implements Serializable {

    private LocalDate dateAt;
    private long articleCount;
    private long commentCount;
}
