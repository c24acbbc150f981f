/*
 * Names an article by id, a target board by id and a topic for moving the article, filled by
 * chaining with methods that each return this.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * ArticleMigrateRequest
 */
@Getter
@Setter
public class ArticleMigrateRequest implements Serializable {

    private Long articleId;
    private Long targetBoardId;
    private String topic;

    public ArticleMigrateRequest withArticleId(Long articleId) {
        this.articleId = articleId;
        return this;
    }

    public ArticleMigrateRequest withTargetBoardId(Long targetBoardId) {
        this.targetBoardId = targetBoardId;
        return this;
    }

    public ArticleMigrateRequest withTopic(String topic) {
        this.topic = topic;
        return this;
    }
}
