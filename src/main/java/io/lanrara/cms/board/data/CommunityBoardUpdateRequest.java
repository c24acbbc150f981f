/*
 * Carries the editable settings of an existing community board: its naming, topics and tags,
 * priority, feature flags, banner, read and write grade ids and the active flag. Lombok generates
 * accessors, and each with-method sets one field and returns this for chaining.
 */
package io.lanrara.cms.board.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CommunityBoardUpdateRequest
 */
@Getter
@Setter
public class CommunityBoardUpdateRequest implements Serializable {

    /**
     * The only field naming the board, since this request has no id field.
     */
    private String boardAlias;
    private String[] topics;
    private String name;
    private String description;
    private String externalId;
    private String[] tags;
    private Integer priority;
    /**
     * These are primitive flags, so every update carries a value for each one, false when not set.
     * A partial update cannot leave a flag unspecified.
     */
    private boolean useFeedback;
    private boolean useAnonymous;
    private boolean useApproval;
    private boolean useTemporaryDelete;
    /**
     * An AttachAsset here, where the create request takes a String banner.
     */
    private AttachAsset banner;
    /**
     * Longs, matching CommunityBoardDTO, while the create request carries them as Strings.
     */
    private Long readGradeId;
    private Long writeGradeId;
    /**
     * Primitive, so an update that never sets it carries false.
     */
    private boolean active;

    public CommunityBoardUpdateRequest withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    public CommunityBoardUpdateRequest withTopics(String[] topics) {
        this.topics = topics;
        return this;
    }

    public CommunityBoardUpdateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public CommunityBoardUpdateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public CommunityBoardUpdateRequest withExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public CommunityBoardUpdateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public CommunityBoardUpdateRequest withPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public CommunityBoardUpdateRequest withUseFeedback(boolean useFeedback) {
        this.useFeedback = useFeedback;
        return this;
    }

    public CommunityBoardUpdateRequest withUseAnonymous(boolean useAnonymous) {
        this.useAnonymous = useAnonymous;
        return this;
    }

    public CommunityBoardUpdateRequest withUseApproval(boolean useApproval) {
        this.useApproval = useApproval;
        return this;
    }

    public CommunityBoardUpdateRequest withUseTemporaryDelete(boolean useTemporaryDelete) {
        this.useTemporaryDelete = useTemporaryDelete;
        return this;
    }

    public CommunityBoardUpdateRequest withBanner(AttachAsset banner) {
        this.banner = banner;
        return this;
    }

    public CommunityBoardUpdateRequest withReadGradeId(Long readGradeId) {
        this.readGradeId = readGradeId;
        return this;
    }

    public CommunityBoardUpdateRequest withWriteGradeId(Long writeGradeId) {
        this.writeGradeId = writeGradeId;
        return this;
    }

    public CommunityBoardUpdateRequest withActive(boolean active) {
        this.active = active;
        return this;
    }
}
