/*
 * Carries the settings of a new board: its alias and type, names and descriptions, banner asset,
 * priority, on/off options, who may read, write and comment, and the owning service. Each
 * with-method sets one field and returns the same request so a caller can build it in one chain;
 * Lombok adds plain getters and setters beside them. The booleans declared here are primitives and
 * default to false, while every object field declared here starts as null until set.
 */
package io.lanrara.cms.board.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.math.BigDecimal;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * BoardCreateRequest
 */
@Getter
@Setter
public class BoardCreateRequest extends AbstractBoardForm {

    private String boardAlias;
    private String boardType;
    private String articleType;
    private String externalId;
    /**
     * Stored as passed with no copy, so later changes to the caller's array show in the request.
     */
    private String[] topics;
    private String name;
    private String description;
    private String[] tags;
    private String banner;
    /**
     * BigDecimal keeps the priority's decimal value exact; null when not set.
     */
    private BigDecimal priority;
    private boolean useFeedback;
    private boolean useAnonymous;
    private boolean useApproval;
    private boolean useTemporaryDelete;
    /**
     * Each permission comes as a type name in text plus the roles it is limited to, while BoardDTO
     * holds the types as ReadAuthType, CreateAuthType and CommentAuthType and the roles as lists.
     */
    private String readAuthType;
    private String[] readAuthRoles;
    private String createAuthType;
    private String[] createAuthRoles;
    private String commentAuthType;
    private String[] commentAuthRoles;
    /**
     * The same three parts a BoardIdentifier holds, given here one by one beside
     * serviceIdentifier.
     */
    private String serviceId;
    private String serviceEntityId;
    private String serviceAlias;
    private String alias;
    private boolean hidden;
    /**
     * Ids of field groups; it has no with-method, so it is set through the Lombok setter.
     */
    private List<Long> fieldGroups;
    private BoardIdentifier serviceIdentifier;
    private String longDescription;
    private AttachAsset asset;

    public BoardCreateRequest withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    public BoardCreateRequest withBoardType(String boardType) {
        this.boardType = boardType;
        return this;
    }

    public BoardCreateRequest withArticleType(String articleType) {
        this.articleType = articleType;
        return this;
    }

    public BoardCreateRequest withExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public BoardCreateRequest withTopics(String[] topics) {
        this.topics = topics;
        return this;
    }

    public BoardCreateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public BoardCreateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Varargs: withTags("a", "b") and withTags(array) both work, and withTags() with no arguments
     * stores an empty array, not null.
     */
    public BoardCreateRequest withTags(String... tags) {
        this.tags = tags;
        return this;
    }

    public BoardCreateRequest withBanner(String banner) {
        this.banner = banner;
        return this;
    }

    public BoardCreateRequest withPriority(BigDecimal priority) {
        this.priority = priority;
        return this;
    }

    public BoardCreateRequest withUseFeedback(boolean useFeedback) {
        this.useFeedback = useFeedback;
        return this;
    }

    public BoardCreateRequest withUseAnonymous(boolean useAnonymous) {
        this.useAnonymous = useAnonymous;
        return this;
    }

    public BoardCreateRequest withUseApproval(boolean useApproval) {
        this.useApproval = useApproval;
        return this;
    }

    public BoardCreateRequest withUseTemporaryDelete(boolean useTemporaryDelete) {
        this.useTemporaryDelete = useTemporaryDelete;
        return this;
    }

    public BoardCreateRequest withReadAuthType(String readAuthType) {
        this.readAuthType = readAuthType;
        return this;
    }

    public BoardCreateRequest withReadAuthRoles(String[] readAuthRoles) {
        this.readAuthRoles = readAuthRoles;
        return this;
    }

    public BoardCreateRequest withCreateAuthType(String createAuthType) {
        this.createAuthType = createAuthType;
        return this;
    }

    public BoardCreateRequest withCreateAuthRoles(String[] createAuthRoles) {
        this.createAuthRoles = createAuthRoles;
        return this;
    }

    public BoardCreateRequest withCommentAuthType(String commentAuthType) {
        this.commentAuthType = commentAuthType;
        return this;
    }

    public BoardCreateRequest withCommentAuthRoles(String[] commentAuthRoles) {
        this.commentAuthRoles = commentAuthRoles;
        return this;
    }

    public BoardCreateRequest withServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public BoardCreateRequest withServiceEntityId(String serviceEntityId) {
        this.serviceEntityId = serviceEntityId;
        return this;
    }

    public BoardCreateRequest withServiceAlias(String serviceAlias) {
        this.serviceAlias = serviceAlias;
        return this;
    }

    public BoardCreateRequest withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public BoardCreateRequest withHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    /**
     * Sets the whole identifier object; serviceId, serviceEntityId and serviceAlias are left as
     * they are.
     */
    public BoardCreateRequest withServiceIdentifier(BoardIdentifier serviceIdentifier) {
        this.serviceIdentifier = serviceIdentifier;
        return this;
    }

    public BoardCreateRequest withLongDescription(String longDescription) {
        this.longDescription = longDescription;
        return this;
    }

    public BoardCreateRequest withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }
}
