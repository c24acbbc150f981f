/*
 * Adds a survey id to the shared search form; withSurveyId sets it and returns the form, typed as
 * this subclass, so calls chain.
 */
package io.lanrara.cms.survey.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * SurveyItemRecordSearchForm
 */
@Getter
@Setter
public class SurveyItemRecordSearchForm extends SearchForm<SurveyItemRecordSearchForm> {
    private Long surveyId;

    public SurveyItemRecordSearchForm withSurveyId(Long surveyId) {
        this.surveyId = surveyId;
        return this;
    }
}
