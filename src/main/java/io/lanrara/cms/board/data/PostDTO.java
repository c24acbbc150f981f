/*
 * Serializable read model of a post that nests the author's ProfileDTO and a FeedbackSummaryDTO;
 * unlike the create and update requests, it types the id as Long and the notice type as NoticeType
 * rather than as strings.
 */
package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.NoticeType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * PostDTO
 */
@Getter
@Setter
public class PostDTO implements Serializable {

    private String boardAlias;
    private Long id;
    private ProfileDTO profile;
    private NoticeType noticeType;
    private LocalDateTime createdAt;
    private String[] tags;
    private LocalDateTime updatedAt;
    private boolean active;
    private FeedbackSummaryDTO feedbackSummary;
    private List<AttachAsset> postAssets;
}
