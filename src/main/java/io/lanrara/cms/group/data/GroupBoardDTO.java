/*
 * Carries one board of a group between layers through Lombok getters and setters, with no logic of
 * its own. It holds the board's aliases and id, the owning group's id and name, and its article
 * type, grades, flags, topics, tags, banner, priority and timestamps.
 */
package io.lanrara.cms.group.data;

import io.lanrara.cms.board.service.type.ArticleType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupBoardDTO
 */
@Getter
@Setter
public class GroupBoardDTO implements Serializable {

    private String groupAlias;
    private String boardAlias;
    private String name;
    private String description;
    private ArticleType articleType;
    private LocalDateTime createdAt;
    private boolean active;
    private Long groupId;
    private String groupName;
    private String[] topics;
    private String[] tags;
    private LocalDateTime updatedAt;
    private AttachAsset banner;
    /**
     * These option flags are Boolean objects, so unlike active they can be null when no value was
     * set.
     */
    private Boolean useAnonymous;
    private Boolean useApproval;
    private String readGrade;
    private String writeGrade;
    private Long id;
    private String boardType;
    private String externalId;
    private Integer priority;
    private Boolean useFeedback;
    private Boolean useTemporaryDelete;
}
