package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * AbstractPopularArticleForm
 */
@Getter
@Setter
public abstract class AbstractPopularArticleForm<T extends AbstractPopularArticleForm<T>> implements Serializable {

}
