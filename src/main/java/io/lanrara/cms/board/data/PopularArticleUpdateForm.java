/*
 * Adds a record id to the inherited popular-article form fields.
 */
package io.lanrara.cms.board.data;

import lombok.Getter;
import lombok.Setter;

/**
 * Changes to a popular-article ranking.
 */
@Getter
@Setter
public class PopularArticleUpdateForm extends AbstractPopularArticleForm<PopularArticleUpdateForm> {

    private Long id;

    /**
     * Sets id and returns this, so it chains with the other with* calls.
     */
    public PopularArticleUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }
}
