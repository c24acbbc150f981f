/*
 * Carries the changes to an existing survey, picked by id. It has no alias, survey type, tenant or
 * user field, which matches SurveyDTO marking alias and survey type ADD_ONLY. It adds active, the
 * question groups, and deletedAssets alongside the asset list.
 */
package io.lanrara.cms.survey.data;

import io.lanrara.common.presentation.component.field.survey.SurveyGroupDTO;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * SurveyUpdateForm
 */
@Getter
@Setter
public class SurveyUpdateForm implements Serializable {

    private Long id;
    private String name;
    private String description;
    /**
     * The flags are Boolean wrappers rather than primitives as in SurveyCreateForm, so each can be
     * null as well as true or false.
     */
    private Boolean openSurvey;
    private Boolean openScoreOnVote;
    private Boolean active;
    private Boolean enableRetry;
    private Boolean registeredOnly;
    private Integer maxParticipant;
    private LocalDateTime availableAt;
    private LocalDateTime availableUntil;
    private String[] tags;
    private List<SurveyGroupDTO> groups;
    private AttachAsset logo;
    private List<AttachAsset> assets;
    /**
     * Plain strings, unlike assets, which holds AttachAsset objects.
     */
    private List<String> deletedAssets;

    /**
     * Each with-method sets one field and returns this, so calls chain: new
     * SurveyUpdateForm().withId(7L).withActive(true).
     */
    public SurveyUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }

    public SurveyUpdateForm withName(String name) {
        this.name = name;
        return this;
    }

    public SurveyUpdateForm withDescription(String description) {
        this.description = description;
        return this;
    }

    public SurveyUpdateForm withOpenSurvey(Boolean openSurvey) {
        this.openSurvey = openSurvey;
        return this;
    }

    public SurveyUpdateForm withOpenScoreOnVote(Boolean openScoreOnVote) {
        this.openScoreOnVote = openScoreOnVote;
        return this;
    }

    public SurveyUpdateForm withActive(Boolean active) {
        this.active = active;
        return this;
    }

    public SurveyUpdateForm withEnableRetry(Boolean enableRetry) {
        this.enableRetry = enableRetry;
        return this;
    }

    public SurveyUpdateForm withRegisteredOnly(Boolean registeredOnly) {
        this.registeredOnly = registeredOnly;
        return this;
    }

    public SurveyUpdateForm withMaxParticipant(Integer maxParticipant) {
        this.maxParticipant = maxParticipant;
        return this;
    }

    public SurveyUpdateForm withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public SurveyUpdateForm withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }

    public SurveyUpdateForm withTags(String[] tags) {
        this.tags = tags;
        return this;
    }
}
