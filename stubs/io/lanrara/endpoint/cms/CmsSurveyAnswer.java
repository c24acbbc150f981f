// Stand-in support for the platform's CMS survey service (reached over HTTP in production): one answer a
// customer gave to a survey question, kept in MemoryStore; a survey's result is counted from these.
package io.lanrara.endpoint.cms;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * One answer: the survey, the question (item) and the option picked, or the text written to a subjective question,
 * and the customer who answered.
 */
@Data
public class CmsSurveyAnswer implements Serializable {
    private Long id;
    private Long surveyId;
    private Long itemId;
    private Long optionId;
    private String value;
    private String userId;
    private LocalDateTime createdAt;
}
