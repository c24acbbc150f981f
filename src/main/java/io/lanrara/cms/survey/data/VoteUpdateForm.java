/*
 * Holds the changes to an existing vote, picked out by id, with the same text, options, tags and
 * period fields as the create form. Alias, tenant and choices are absent, so this form cannot
 * change them. Each withX method assigns one field and returns this form for chaining.
 */
package io.lanrara.cms.survey.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * VoteUpdateForm
 */
@Getter
@Setter
public class VoteUpdateForm implements Serializable {

    /**
     * Selects the vote to change; it is the only field here with no counterpart in the create
     * form.
     */
    private Long id;
    private String name;
    private String description;
    private String voteType;
    private boolean enableRetry;
    private boolean enableMultiSelect;
    /**
     * Boxed, so null can stand for no limit, while the boolean flags fall back to false when
     * unset.
     */
    private Integer enableMultiSelectCount;
    private boolean openVote;
    private boolean openScoreOnVote;
    private String[] tags;
    private LocalDateTime availableAt;
    private LocalDateTime availableUntil;

    public VoteUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }

    public VoteUpdateForm withName(String name) {
        this.name = name;
        return this;
    }

    public VoteUpdateForm withDescription(String description) {
        this.description = description;
        return this;
    }

    public VoteUpdateForm withVoteType(String voteType) {
        this.voteType = voteType;
        return this;
    }

    public VoteUpdateForm withEnableRetry(boolean enableRetry) {
        this.enableRetry = enableRetry;
        return this;
    }

    public VoteUpdateForm withEnableMultiSelect(boolean enableMultiSelect) {
        this.enableMultiSelect = enableMultiSelect;
        return this;
    }

    public VoteUpdateForm withEnableMultiSelectCount(Integer enableMultiSelectCount) {
        this.enableMultiSelectCount = enableMultiSelectCount;
        return this;
    }

    public VoteUpdateForm withOpenVote(boolean openVote) {
        this.openVote = openVote;
        return this;
    }

    public VoteUpdateForm withOpenScoreOnVote(boolean openScoreOnVote) {
        this.openScoreOnVote = openScoreOnVote;
        return this;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show in the form.
     */
    public VoteUpdateForm withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public VoteUpdateForm withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public VoteUpdateForm withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }
}
