package io.lanrara.cms.statistic.type;

/**
 * CommentStatType: the measure a ranking statistic is ordered by.
 */
public enum CommentStatType {
    /** 피드백 수 */
    FEEDBACK,
    /** 답글 수 */
    COMMENT;
}
