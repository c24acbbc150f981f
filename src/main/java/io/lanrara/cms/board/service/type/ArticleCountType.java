/*
 * Enumerated kinds of article counters, built on EnumType with a public constructor for each
 * value's order, type code, display name, description and message key.
 */
package io.lanrara.cms.board.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 게시물 집계 종류
 */
public class ArticleCountType extends EnumType<ArticleCountType> {

    /**
     * Orders are spaced by ten: READ 10, COMMENT 20, FEEDBACK 30.
     */
    public static final ArticleCountType READ = new ArticleCountType(10, "READ", "Read", "조회수", "read");
    public static final ArticleCountType COMMENT = new ArticleCountType(20, "COMMENT", "Comment", "댓글 수", "comment");
    public static final ArticleCountType FEEDBACK = new ArticleCountType(30, "FEEDBACK", "Feedback", "피드백 수", "feedback");

    public ArticleCountType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private ArticleCountType() {
    }
}
