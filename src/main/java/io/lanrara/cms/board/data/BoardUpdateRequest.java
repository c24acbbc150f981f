/*
 * Holds the editable settings of a board, on top of whatever AbstractBoardForm adds. These are its
 * naming, topics and tags, priority, feature flags, permission types with their roles, banner and
 * asset, active flag, and the id and service id. Lombok generates getters and setters. Each
 * with-method sets one field and returns this, so a request can be built in one chained
 * expression. No field is checked or copied here, and arrays and lists are stored as given.
 */
package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.CommentAuthType;
import io.lanrara.cms.board.service.type.CreateAuthType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.math.BigDecimal;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * BoardUpdateRequest
 */
@Getter
@Setter
public class BoardUpdateRequest extends AbstractBoardForm {

    private String boardAlias;
    private String[] topics;
    private String name;
    private String description;
    private String externalId;
    private String[] tags;
    /**
     * A BigDecimal allows a fractional or null priority, unlike the Integer priority of the
     * community board requests.
     */
    private BigDecimal priority;
    /**
     * The four use-flags are primitives, so an unset flag reads as false rather than null, and a
     * request cannot tell "not sent" from "off".
     */
    private boolean useFeedback;
    private boolean useAnonymous;
    private boolean useApproval;
    private boolean useTemporaryDelete;
    /**
     * Read permission is a plain String, while create and comment permissions use the
     * CreateAuthType and CommentAuthType enums, so no enum check applies to this value here.
     */
    private String readAuthType;
    /**
     * Each role list sits beside its auth type, and null and an empty list are kept apart exactly
     * as the caller gives them.
     */
    private List<String> readAuthRoles;
    private CreateAuthType createAuthType;
    private List<String> createAuthRoles;
    private CommentAuthType commentAuthType;
    private List<String> commentAuthRoles;
    private AttachAsset banner;
    /**
     * Primitive, so an update that never sets it carries false.
     */
    private boolean active;
    /**
     * Boxed, so it stays null until a caller sets it.
     */
    private Long id;
    private String serviceId;
    private String longDescription;
    private AttachAsset asset;

    public BoardUpdateRequest withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through this request.
     */
    public BoardUpdateRequest withTopics(String[] topics) {
        this.topics = topics;
        return this;
    }

    public BoardUpdateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public BoardUpdateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public BoardUpdateRequest withExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    /**
     * Varargs, unlike withTopics. withTags() with no arguments stores an empty array, while
     * withTags((String[]) null) stores null.
     */
    public BoardUpdateRequest withTags(String... tags) {
        this.tags = tags;
        return this;
    }

    public BoardUpdateRequest withPriority(BigDecimal priority) {
        this.priority = priority;
        return this;
    }

    public BoardUpdateRequest withUseFeedback(boolean useFeedback) {
        this.useFeedback = useFeedback;
        return this;
    }

    public BoardUpdateRequest withUseAnonymous(boolean useAnonymous) {
        this.useAnonymous = useAnonymous;
        return this;
    }

    public BoardUpdateRequest withUseApproval(boolean useApproval) {
        this.useApproval = useApproval;
        return this;
    }

    public BoardUpdateRequest withUseTemporaryDelete(boolean useTemporaryDelete) {
        this.useTemporaryDelete = useTemporaryDelete;
        return this;
    }

    public BoardUpdateRequest withReadAuthType(String readAuthType) {
        this.readAuthType = readAuthType;
        return this;
    }

    public BoardUpdateRequest withReadAuthRoles(List<String> readAuthRoles) {
        this.readAuthRoles = readAuthRoles;
        return this;
    }

    public BoardUpdateRequest withCreateAuthType(CreateAuthType createAuthType) {
        this.createAuthType = createAuthType;
        return this;
    }

    public BoardUpdateRequest withCreateAuthRoles(List<String> createAuthRoles) {
        this.createAuthRoles = createAuthRoles;
        return this;
    }

    public BoardUpdateRequest withCommentAuthType(CommentAuthType commentAuthType) {
        this.commentAuthType = commentAuthType;
        return this;
    }

    public BoardUpdateRequest withCommentAuthRoles(List<String> commentAuthRoles) {
        this.commentAuthRoles = commentAuthRoles;
        return this;
    }

    public BoardUpdateRequest withBanner(AttachAsset banner) {
        this.banner = banner;
        return this;
    }

    public BoardUpdateRequest withActive(boolean active) {
        this.active = active;
        return this;
    }

    public BoardUpdateRequest withId(Long id) {
        this.id = id;
        return this;
    }

    public BoardUpdateRequest withServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public BoardUpdateRequest withLongDescription(String longDescription) {
        this.longDescription = longDescription;
        return this;
    }

    public BoardUpdateRequest withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }
}
