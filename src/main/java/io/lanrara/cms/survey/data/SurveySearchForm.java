package io.lanrara.cms.survey.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * SurveySearchForm
 */
@Getter
@Setter
public class SurveySearchForm extends SearchForm<SurveySearchForm> {
}
