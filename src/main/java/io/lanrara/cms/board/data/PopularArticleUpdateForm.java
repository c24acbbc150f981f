package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * PopularArticleUpdateForm
 */
@Getter
@Setter
public class PopularArticleUpdateForm implements Serializable {

    private Long id;
    private String name;
    private String periodDays;
    private String description;
    private long rowCount;
    private String refreshMinutes;
    private long scoreViewCount;
    private String scoreComment;
    private String scoreFeedback;
    private String targetType;
    private String targetBoards;

    public PopularArticleUpdateForm withId(Long id) {
        this.id = id;
        return this;
    }

    public PopularArticleUpdateForm withTargetBoards(String targetBoards) {
        this.targetBoards = targetBoards;
        return this;
    }
}
