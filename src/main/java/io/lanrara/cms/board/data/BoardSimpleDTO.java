/*
 * Gives a board as only its id and name, the element type BoardListDTO holds.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * BoardSimpleDTO
 */
@Getter
@Setter
public class BoardSimpleDTO implements Serializable {

    private Long id;
    private String name;
}
