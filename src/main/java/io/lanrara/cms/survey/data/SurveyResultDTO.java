package io.lanrara.cms.survey.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * SurveyResultDTO
 */
@Getter
@Setter
public class SurveyResultDTO implements Serializable {

    private List<SurveyResultGroupDTO> groups;
    private Integer totalCount;
    private boolean ended;
    private Long id;
}
