package io.lanrara.cms.statistic.type;

/**
 * ArticleStatType: the measure a ranking statistic is ordered by.
 */
public enum ArticleStatType {
    /** 조회수 */
    READ,
    /** 댓글 수 */
    COMMENT,
    /** 피드백 수 */
    FEEDBACK;
}
