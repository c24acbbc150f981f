package io.lanrara.cms.survey.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The result of a survey: how many took part, whether it has ended and the counts of each question's options. The
 * survey's detail view shows it on its result tab, as the "result" field whose value is the survey's id.
 */
@Getter
@Setter
@AdminEntity(name = "SurveyResult", readOnly = true)
public class SurveyResultDTO implements Serializable {

    private List<SurveyResultGroupDTO> groups;
    private Integer totalCount;
    private boolean ended;

    /**
     * The survey's id.
     */
    @AdminField(name = "Survey_Result", propertyName = "result", readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.SURVEY_RESULT, tab = @ViewTab(type = TabEnumType.SURVEY_RESULT))
    private Long id;
}
