/*
 * Carries the changes to one group board, named by its aliases and ids, through Lombok accessors
 * and fluent with methods. Each with method stores its argument as given, with no check, and
 * returns this, so a request is built in one chain. Call order does not matter, except that a
 * later call on the same field wins.
 */
package io.lanrara.cms.group.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupBoardUpdateRequest
 */
@Getter
@Setter
public class GroupBoardUpdateRequest implements Serializable {

    private String boardAlias;
    private String groupAlias;
    /**
     * The caller's array itself is kept, not a copy, so changing it after withTopics or withTags
     * also changes this request.
     */
    private String[] topics;
    private String name;
    private String description;
    private String externalId;
    private String[] tags;
    /**
     * Priority is an Integer and stays null when not set, unlike the flags below.
     */
    private Integer priority;
    /**
     * These flags are primitives, so any flag not set reads false; a request cannot tell an unset
     * flag from one turned off.
     */
    private boolean useFeedback;
    private boolean useAnonymous;
    private boolean useApproval;
    private boolean useTemporaryDelete;
    /**
     * The banner is plain text here, whereas GroupBoardDTO holds it as an AttachAsset.
     */
    private String banner;
    private boolean active;
    private Long id;
    private Long groupId;
    /**
     * Grades are given by id here, while GroupBoardDTO carries readGrade and writeGrade as
     * strings.
     */
    private Long readGradeId;
    private Long writeGradeId;

    public GroupBoardUpdateRequest withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    public GroupBoardUpdateRequest withGroupAlias(String groupAlias) {
        this.groupAlias = groupAlias;
        return this;
    }

    public GroupBoardUpdateRequest withTopics(String[] topics) {
        this.topics = topics;
        return this;
    }

    public GroupBoardUpdateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public GroupBoardUpdateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public GroupBoardUpdateRequest withExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public GroupBoardUpdateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public GroupBoardUpdateRequest withPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public GroupBoardUpdateRequest withUseFeedback(boolean useFeedback) {
        this.useFeedback = useFeedback;
        return this;
    }

    public GroupBoardUpdateRequest withUseAnonymous(boolean useAnonymous) {
        this.useAnonymous = useAnonymous;
        return this;
    }

    public GroupBoardUpdateRequest withUseApproval(boolean useApproval) {
        this.useApproval = useApproval;
        return this;
    }

    public GroupBoardUpdateRequest withUseTemporaryDelete(boolean useTemporaryDelete) {
        this.useTemporaryDelete = useTemporaryDelete;
        return this;
    }

    public GroupBoardUpdateRequest withBanner(String banner) {
        this.banner = banner;
        return this;
    }

    public GroupBoardUpdateRequest withActive(boolean active) {
        this.active = active;
        return this;
    }

    public GroupBoardUpdateRequest withId(Long id) {
        this.id = id;
        return this;
    }

    public GroupBoardUpdateRequest withGroupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupBoardUpdateRequest withReadGradeId(Long readGradeId) {
        this.readGradeId = readGradeId;
        return this;
    }

    public GroupBoardUpdateRequest withWriteGradeId(Long writeGradeId) {
        this.writeGradeId = writeGradeId;
        return this;
    }
}
