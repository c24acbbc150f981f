/*
 * Wraps a list of boards, each with only an id and a name; the list starts null.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * BoardListDTO
 */
@Getter
@Setter
public class BoardListDTO implements Serializable {

    private List<BoardSimpleDTO> boards;
}
