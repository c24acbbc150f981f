package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * ArticleStatDTO
 */
@Getter
@Setter
public class ArticleStatDTO implements Serializable {

    private String title;
    private Integer count;
}
