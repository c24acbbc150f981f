/*
 * Pairs an option and its description with a count; count is an int, so it starts at zero.
 */
package io.lanrara.cms.survey.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * SurveyItemScoreDTO
 */
@Getter
@Setter
public class SurveyItemScoreDTO implements Serializable {

    private int count;
    private String option;
    private String description;
}
