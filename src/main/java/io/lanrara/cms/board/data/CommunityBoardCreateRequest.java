/*
 * Carries the settings of a new community board: the group and board aliases, the board and
 * article types, its naming, topics and tags, banner, priority, feature flags and the grade ids
 * for reading and writing. Lombok generates accessors, and each with-method sets one field and
 * returns this. Unlike CommunityBoardUpdateRequest, the banner and grade ids are Strings here,
 * while the update request uses an AttachAsset and Long ids.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CommunityBoardCreateRequest
 */
@Getter
@Setter
public class CommunityBoardCreateRequest implements Serializable {

    /**
     * Group alias, board type and article type have no counterpart in CommunityBoardUpdateRequest.
     */
    private String groupAlias;
    private String boardAlias;
    private String boardType;
    private String articleType;
    private String externalId;
    private String[] topics;
    private String name;
    private String description;
    private String[] tags;
    private String banner;
    /**
     * Boxed, so it may be null when not given.
     */
    private Integer priority;
    /**
     * The use-flags are primitives and read false when not sent.
     */
    private boolean useFeedback;
    private boolean useAnonymous;
    private boolean useApproval;
    private boolean useTemporaryDelete;
    /**
     * Grade ids are Strings here but Longs in CommunityBoardDTO and CommunityBoardUpdateRequest,
     * so a caller moving values between them must convert them.
     */
    private String readGradeId;
    private String writeGradeId;

    public CommunityBoardCreateRequest withGroupAlias(String groupAlias) {
        this.groupAlias = groupAlias;
        return this;
    }

    public CommunityBoardCreateRequest withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    public CommunityBoardCreateRequest withBoardType(String boardType) {
        this.boardType = boardType;
        return this;
    }

    public CommunityBoardCreateRequest withArticleType(String articleType) {
        this.articleType = articleType;
        return this;
    }

    public CommunityBoardCreateRequest withExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    /**
     * Stores the array by reference.
     */
    public CommunityBoardCreateRequest withTopics(String[] topics) {
        this.topics = topics;
        return this;
    }

    public CommunityBoardCreateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public CommunityBoardCreateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public CommunityBoardCreateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public CommunityBoardCreateRequest withBanner(String banner) {
        this.banner = banner;
        return this;
    }

    public CommunityBoardCreateRequest withPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public CommunityBoardCreateRequest withUseFeedback(boolean useFeedback) {
        this.useFeedback = useFeedback;
        return this;
    }

    public CommunityBoardCreateRequest withUseAnonymous(boolean useAnonymous) {
        this.useAnonymous = useAnonymous;
        return this;
    }

    public CommunityBoardCreateRequest withUseApproval(boolean useApproval) {
        this.useApproval = useApproval;
        return this;
    }

    public CommunityBoardCreateRequest withUseTemporaryDelete(boolean useTemporaryDelete) {
        this.useTemporaryDelete = useTemporaryDelete;
        return this;
    }

    public CommunityBoardCreateRequest withReadGradeId(String readGradeId) {
        this.readGradeId = readGradeId;
        return this;
    }

    public CommunityBoardCreateRequest withWriteGradeId(String writeGradeId) {
        this.writeGradeId = writeGradeId;
        return this;
    }
}
