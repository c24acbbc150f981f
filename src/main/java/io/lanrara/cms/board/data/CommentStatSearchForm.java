package io.lanrara.cms.board.data;

import io.lanrara.common.web.request.data.DateRangeSearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * The days (dateAt to dateAtUntil), the count ranked by (commentStatType) and the service of the
 * comment ranking. The days and the count are the search values of the ranking screen's filter, so
 * the filter shows them and sets them.
 */
public class CommentStatSearchForm extends DateRangeSearchForm<CommentStatSearchForm> {
    @Getter
    @Setter
    private String serviceId;

    public String getCommentStatType() {
        return getSearchValue("commentStatType");
    }

    public void setCommentStatType(String commentStatType) {
        setSearchValues("commentStatType", commentStatType);
    }

    public CommentStatSearchForm withCommentStatType(String commentStatType) {
        setCommentStatType(commentStatType);
        return this;
    }

    public CommentStatSearchForm withServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }
}
