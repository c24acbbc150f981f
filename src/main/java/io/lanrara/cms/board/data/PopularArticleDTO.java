package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * PopularArticleDTO
 */
@Getter
@Setter
public class PopularArticleDTO implements Serializable {

    private String serviceId;
    private String serviceAlias;
    private String[] targetBoards;
    private boolean available;
    private String alias;
}
