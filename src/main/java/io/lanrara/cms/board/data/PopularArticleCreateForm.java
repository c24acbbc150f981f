package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * PopularArticleCreateForm
 */
@Getter
@Setter
public class PopularArticleCreateForm implements Serializable {

    private String alias;

    public PopularArticleCreateForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }
}
