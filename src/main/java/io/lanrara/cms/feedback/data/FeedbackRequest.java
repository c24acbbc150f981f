/*
 * Records one helpful or unhelpful vote on the target named by the feedback identifier. helpful
 * set to false counts as unhelpful, and each with-method returns this for chaining.
 */
package io.lanrara.cms.feedback.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * FeedbackRequest
 */
@Getter
@Setter
public class FeedbackRequest implements Serializable {

    private FeedbackIdentifier serviceIdentifier;
    private boolean helpful;

    public FeedbackRequest withServiceIdentifier(FeedbackIdentifier serviceIdentifier) {
        this.serviceIdentifier = serviceIdentifier;
        return this;
    }

    public FeedbackRequest withHelpful(boolean helpful) {
        this.helpful = helpful;
        return this;
    }
}
