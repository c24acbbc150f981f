/*
 * Adds nullable survey and survey item ids to the shared search form; Lombok setters fill them.
 */
package io.lanrara.cms.survey.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * SurveyResultSubjectiveSearchForm
 */
@Getter
@Setter
public class SurveyResultSubjectiveSearchForm extends SearchForm<SurveyResultSubjectiveSearchForm> {
    private Long surveyId;
    private Long surveyItemId;
}
