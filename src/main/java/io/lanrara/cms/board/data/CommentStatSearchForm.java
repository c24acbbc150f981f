package io.lanrara.cms.board.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * The days (dateAt to dateAtUntil), the count ranked by (commentStatType) and the service of the
 * comment ranking. The days and the count are the search values of the ranking screen's filter, so
 * the filter shows them and sets them.
 */
public class CommentStatSearchForm extends SearchForm<CommentStatSearchForm> {
    @Getter
    @Setter
    private String serviceId;

    public LocalDate getDateAt() {
        return getValue("dateAt") instanceof LocalDate date ? date : null;
    }

    public void setDateAt(LocalDate dateAt) {
        setSearchValues("dateAt", dateAt);
    }

    public LocalDate getDateAtUntil() {
        return getValue("dateAtUntil") instanceof LocalDate date ? date : null;
    }

    public void setDateAtUntil(LocalDate dateAtUntil) {
        setSearchValues("dateAtUntil", dateAtUntil);
    }

    public String getCommentStatType() {
        return getSearchValue("commentStatType");
    }

    public void setCommentStatType(String commentStatType) {
        setSearchValues("commentStatType", commentStatType);
    }

    public CommentStatSearchForm withDateAt(LocalDate dateAt) {
        setDateAt(dateAt);
        return this;
    }

    public CommentStatSearchForm withDateAtUntil(LocalDate dateAtUntil) {
        setDateAtUntil(dateAtUntil);
        return this;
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
