/*
 * Holds a comment as handed back to callers: its board alias and article, author profile, text,
 * tags, timestamps, attached assets, feedback counts, active flag and parent comment id. Lombok
 * supplies all accessors.
 */
package io.lanrara.cms.board.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * CommentDTO
 */
@Getter
@Setter
public class CommentDTO implements Serializable {

    private String boardAlias;
    private String articleId;
    private Long id;
    private ProfileDTO profile;
    private String content;
    private LocalDateTime createdAt;
    private String[] tags;
    private LocalDateTime updatedAt;
    private List<AttachAsset> commentAssets;
    private FeedbackSummaryDTO feedbackSummary;
    private boolean active;
    private String parentCommentId;
}
