package io.lanrara.cms.survey.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * SurveyItemRecordDTO
 */
@Getter
@Setter
public class SurveyItemRecordDTO implements Serializable {

    private Long id;
}
