/*
 * Holds the helpful and unhelpful vote counts for one target; both are zero until set.
 */
package io.lanrara.cms.feedback.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * FeedbackSummaryDTO
 */
@Getter
@Setter
public class FeedbackSummaryDTO implements Serializable {

    private long helpfulCount;
    private long unHelpfulCount;
}
