package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * FeedbackSummaryDTO
 */
@Getter
@Setter
public class FeedbackSummaryDTO implements Serializable {

}
