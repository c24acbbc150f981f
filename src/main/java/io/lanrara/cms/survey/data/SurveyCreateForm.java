/*
 * Holds the input for a new survey, including the owning user id and tenant alias, filled through
 * chained with-methods that each set one field and return this. The alias, survey type, open
 * period, participation rules, maximum participants, logo and tags all arrive here. There is no
 * active field, so the form carries no published state.
 */
package io.lanrara.cms.survey.data;

import io.lanrara.cms.survey.service.type.SurveyType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * SurveyCreateForm
 */
@Getter
@Setter
public class SurveyCreateForm implements Serializable {

    private String userId;
    private String tenantAlias;
    private String alias;
    private String name;
    private String description;
    /**
     * No default is applied here. SurveyDTO's admin field gives GENERAL as its default, but a form
     * built in code leaves this null unless withSurveyType is called.
     */
    private SurveyType surveyType;
    private String[] tags;
    private LocalDateTime availableAt;
    private LocalDateTime availableUntil;
    /**
     * The four participation flags are primitive booleans, so any flag left unset arrives as
     * false.
     */
    private boolean enableRetry;
    private boolean openSurvey;
    private boolean openScoreOnVote;
    private boolean registeredOnly;
    /**
     * An Integer rather than an int, so it can be null, which is distinct from an explicit 0.
     */
    private Integer maxParticipant;
    private AttachAsset logo;
    private List<AttachAsset> assets;

    public SurveyCreateForm withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public SurveyCreateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public SurveyCreateForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public SurveyCreateForm withName(String name) {
        this.name = name;
        return this;
    }

    public SurveyCreateForm withDescription(String description) {
        this.description = description;
        return this;
    }

    public SurveyCreateForm withSurveyType(SurveyType surveyType) {
        this.surveyType = surveyType;
        return this;
    }

    public SurveyCreateForm withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public SurveyCreateForm withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public SurveyCreateForm withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }

    public SurveyCreateForm withEnableRetry(boolean enableRetry) {
        this.enableRetry = enableRetry;
        return this;
    }

    public SurveyCreateForm withOpenSurvey(boolean openSurvey) {
        this.openSurvey = openSurvey;
        return this;
    }

    public SurveyCreateForm withOpenScoreOnVote(boolean openScoreOnVote) {
        this.openScoreOnVote = openScoreOnVote;
        return this;
    }

    public SurveyCreateForm withRegisteredOnly(boolean registeredOnly) {
        this.registeredOnly = registeredOnly;
        return this;
    }

    public SurveyCreateForm withMaxParticipant(Integer maxParticipant) {
        this.maxParticipant = maxParticipant;
        return this;
    }

    public SurveyCreateForm withLogo(AttachAsset logo) {
        this.logo = logo;
        return this;
    }
}
