package io.lanrara.cms.comment.data;

import io.lanrara.cms.feedback.data.FeedbackSummaryDTO;
import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;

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

    private int depth;
    private ProfileDTO profile;
    private String nickname;
    private Long id;
    private LocalDateTime createdAt;
    private String content;
    private boolean active;
    private String parentCommentNickname;
    private Long parentCommentId;
    private FeedbackSummaryDTO feedbackSummary;
    private boolean anonymous;
    private boolean hidden;
    private CommentIdentifier identifier;
    private String[] tags;
    private ServiceIdentifier parentIdentifier;
    private String parentCommentContent;
    private List<AttachAsset> commentAssets;
    private LocalDateTime updatedAt;
}
