/*
 * Holds what a new vote is made from: the tenant and alias it belongs to, its text, options, open
 * period and its choices. Each withX method sets one field and returns the same form, so a caller
 * can build it in one chained expression, and addItem appends choices in call order.
 */
package io.lanrara.cms.survey.data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * VoteCreateForm
 */
@Getter
@Setter
public class VoteCreateForm implements Serializable {

    /**
     * Starts as an empty list so addItem can append at once; replacing it through the generated
     * setItems with null would make the next addItem throw NullPointerException.
     */
    private List<VoteCreateItem> items = new ArrayList<>();

    private String tenantAlias;
    private String alias;
    private String name;
    private String description;
    private String voteType;
    private boolean enableRetry;
    private boolean enableMultiSelect;
    /**
     * Boxed, so it can stay null when no limit is given, unlike the boolean flags that default to
     * false.
     */
    private Integer enableMultiSelectCount;
    private boolean openVote;
    private boolean openScoreOnVote;
    private String[] tags;
    private LocalDateTime availableAt;
    private LocalDateTime availableUntil;

    public VoteCreateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public VoteCreateForm withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public VoteCreateForm withName(String name) {
        this.name = name;
        return this;
    }

    public VoteCreateForm withDescription(String description) {
        this.description = description;
        return this;
    }

    public VoteCreateForm withVoteType(String voteType) {
        this.voteType = voteType;
        return this;
    }

    public VoteCreateForm withEnableRetry(boolean enableRetry) {
        this.enableRetry = enableRetry;
        return this;
    }

    public VoteCreateForm withEnableMultiSelect(boolean enableMultiSelect) {
        this.enableMultiSelect = enableMultiSelect;
        return this;
    }

    public VoteCreateForm withEnableMultiSelectCount(Integer enableMultiSelectCount) {
        this.enableMultiSelectCount = enableMultiSelectCount;
        return this;
    }

    public VoteCreateForm withOpenVote(boolean openVote) {
        this.openVote = openVote;
        return this;
    }

    public VoteCreateForm withOpenScoreOnVote(boolean openScoreOnVote) {
        this.openScoreOnVote = openScoreOnVote;
        return this;
    }

    public VoteCreateForm withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public VoteCreateForm withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public VoteCreateForm withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }

    /**
     * Keeps duplicates and order: adding the same item twice puts it in the list twice.
     */
    public VoteCreateForm addItem(VoteCreateItem item) {
        items.add(item);
        return this;
    }

    /**
     * One choice of the vote: its name and description.
     */
    @Getter
    @AllArgsConstructor
    public static class VoteCreateItem implements Serializable {
        /**
         * No setters and no no-argument constructor, so name and description are fixed when the
         * item is made.
         */
        private String name;
        private String description;
    }
}
