package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.PopularArticleTargetType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The settings of a popular-article ranking: the period it counts, how many articles it lists,
 * how often it is refreshed, the weights of views, comments and feedback in the score, and the
 * boards it covers.
 *
 * @param <T> the concrete form, returned by the fluent methods
 */
@Getter
@Setter
public abstract class AbstractPopularArticleForm<T extends AbstractPopularArticleForm<T>> implements Serializable {

    private String name;
    private String description;

    /**
     * Number of days back that count.
     */
    private Integer periodDays;
    private Integer rowCount;
    private Integer refreshMinutes;
    private Integer scoreViewCount;
    private Integer scoreComment;
    private Integer scoreFeedback;
    private PopularArticleTargetType targetType;

    /**
     * Ids of the boards counted when the target type is SELECTED.
     */
    private List<String> targetBoards = new ArrayList<>();

    public T withTargetBoards(List<String> targetBoards) {
        this.targetBoards = targetBoards;
        return self();
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }
}
