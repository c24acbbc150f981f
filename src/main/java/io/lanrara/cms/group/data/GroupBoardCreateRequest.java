/*
 * Holds the settings for creating a board inside a group, filled by chaining with-methods that
 * each set one field and return this. The group is given by alias and by id, and the board by
 * alias and type. The article type is kept as text, and an overload accepts an ArticleType and
 * stores its type text. Boolean switches turn on feedback, anonymous posting, approval and
 * temporary deletion, and the read and write grades are given by id.
 */
package io.lanrara.cms.group.data;

import io.lanrara.cms.board.service.type.ArticleType;
import io.lanrara.cms.board.service.type.PostType;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupBoardCreateRequest
 */
@Getter
@Setter
public class GroupBoardCreateRequest implements Serializable {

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
     * Boxed, so null can mean that no priority was given.
     */
    private Integer priority;
    /**
     * These four switches are primitives that default to false, so a request built without their
     * with-methods has every option off.
     */
    private boolean useFeedback;
    private boolean useAnonymous;
    private boolean useApproval;
    private boolean useTemporaryDelete;
    /**
     * Ids of the field groups to attach. This is the only field without a with-method, so it is
     * set through its setter.
     */
    private List<Long> fieldGroups;
    private Long groupId;
    private Long readGradeId;
    private Long writeGradeId;
    private PostType postType;

    public GroupBoardCreateRequest withGroupAlias(String groupAlias) {
        this.groupAlias = groupAlias;
        return this;
    }

    public GroupBoardCreateRequest withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    public GroupBoardCreateRequest withBoardType(String boardType) {
        this.boardType = boardType;
        return this;
    }

    public GroupBoardCreateRequest withArticleType(String articleType) {
        this.articleType = articleType;
        return this;
    }

    public GroupBoardCreateRequest withArticleType(ArticleType articleType) {
        // Stores the enum's getType() text, so both overloads fill the same string field. A null
        // enum clears the field instead of throwing.
        this.articleType = articleType == null ? null : articleType.getType();
        return this;
    }

    public GroupBoardCreateRequest withExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public GroupBoardCreateRequest withTopics(String[] topics) {
        this.topics = topics;
        return this;
    }

    public GroupBoardCreateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public GroupBoardCreateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public GroupBoardCreateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public GroupBoardCreateRequest withBanner(String banner) {
        this.banner = banner;
        return this;
    }

    public GroupBoardCreateRequest withPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public GroupBoardCreateRequest withUseFeedback(boolean useFeedback) {
        this.useFeedback = useFeedback;
        return this;
    }

    public GroupBoardCreateRequest withUseAnonymous(boolean useAnonymous) {
        this.useAnonymous = useAnonymous;
        return this;
    }

    public GroupBoardCreateRequest withUseApproval(boolean useApproval) {
        this.useApproval = useApproval;
        return this;
    }

    public GroupBoardCreateRequest withUseTemporaryDelete(boolean useTemporaryDelete) {
        this.useTemporaryDelete = useTemporaryDelete;
        return this;
    }

    public GroupBoardCreateRequest withGroupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupBoardCreateRequest withReadGradeId(Long readGradeId) {
        this.readGradeId = readGradeId;
        return this;
    }

    public GroupBoardCreateRequest withWriteGradeId(Long writeGradeId) {
        this.writeGradeId = writeGradeId;
        return this;
    }

    public GroupBoardCreateRequest withPostType(PostType postType) {
        this.postType = postType;
        return this;
    }
}
