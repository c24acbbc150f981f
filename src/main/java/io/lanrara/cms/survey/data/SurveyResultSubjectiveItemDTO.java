package io.lanrara.cms.survey.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * SurveyResultSubjectiveItemDTO
 */
@Getter
@Setter
public class SurveyResultSubjectiveItemDTO implements Serializable {

}
