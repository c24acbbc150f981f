package io.lanrara.cms.board.data;

/**
 * The feedback counts as the board service hands them out with articles, comments and posts: the
 * same data as {@link io.lanrara.cms.feedback.data.FeedbackSummaryDTO}, under the board package's
 * name.
 */
public class FeedbackSummaryDTO extends io.lanrara.cms.feedback.data.FeedbackSummaryDTO {
}
