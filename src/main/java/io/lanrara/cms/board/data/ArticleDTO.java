package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.NoticeType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * ArticleDTO
 */
@Getter
@Setter
public class ArticleDTO implements Serializable {

    private Long id;
    private String title;
    private ProfileDTO profile;
    private LocalDateTime createdAt;
    private String serviceEntityId;
    private String boardAlias;
    private boolean active;
    private NoticeType noticeType;
    private String[] tags;
    private LocalDateTime updatedAt;
    private FeedbackSummaryDTO feedbackSummary;
    private boolean anonymous;
    private boolean approved;
    private List<AttachAsset> articleAssets;
    private String boardName;
    private String identifier;
    private String nickname;
    private String content;
    private String userSiteType;
    private String statusType;
    private ServiceIdentifier serviceIdentifier;
    private String groupFields;
    private String fieldValue;
    private String featuredArticles;
    private String groupAlias;
}
