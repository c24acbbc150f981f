package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.ArticleStatusType;
import io.lanrara.cms.board.service.type.NoticeType;
import io.lanrara.cms.field.data.FieldDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;
import io.lanrara.common.util.type.SiteType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * An article of a board: its text, writer profile, attachments, status and counts, together
 * with the values of the board's custom fields.
 */
@Getter
@Setter
public class ArticleDTO implements Serializable {

    private Long id;

    /**
     * The article's full identifier (service, board, id).
     */
    private ArticleIdentifier identifier;

    /**
     * The service scope the article lives in (service and board).
     */
    private ServiceIdentifier serviceIdentifier;

    /**
     * Id of the board holding the article.
     */
    private String serviceEntityId;

    private String boardAlias;
    private String boardName;
    private String groupAlias;

    private String title;
    private String content;
    private String[] tags;
    private NoticeType noticeType;
    private ArticleStatusType statusType;

    private boolean active;
    private boolean anonymous;
    private boolean approved;

    private String nickname;
    private SiteType userSiteType;
    private ProfileDTO profile;
    private FeedbackSummaryDTO feedbackSummary;

    private List<AttachAsset> articleAssets;
    private List<FeaturedArticleDTO> featuredArticles;

    /**
     * The board's custom fields by field group name.
     */
    private Map<String, List<FieldDTO>> groupFields = new LinkedHashMap<>();

    /**
     * The custom field values of the article by property name.
     */
    private Map<String, Object> fieldValues = new LinkedHashMap<>();

    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;

    /**
     * @return the value of the custom field, or null
     */
    public Object getFieldValue(String propertyName) {
        return fieldValues == null ? null : fieldValues.get(propertyName);
    }
}
