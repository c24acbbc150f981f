package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CommentStatDTO
 */
@Getter
@Setter
public class CommentStatDTO implements Serializable {

    private Integer count;
}
