/*
 * Serializable holder for a list of ArticleDTO entries, exposed through Lombok getters and
 * setters.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * PopularArticleListDTO
 */
@Getter
@Setter
public class PopularArticleListDTO implements Serializable {

    private List<ArticleDTO> articles;
}
