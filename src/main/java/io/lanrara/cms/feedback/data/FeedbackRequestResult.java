package io.lanrara.cms.feedback.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * FeedbackRequestResult
 */
@Getter
@Setter
public class FeedbackRequestResult implements Serializable {

}
