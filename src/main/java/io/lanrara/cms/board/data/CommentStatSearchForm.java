package io.lanrara.cms.board.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * CommentStatSearchForm
 */
@Getter
@Setter
public class CommentStatSearchForm extends SearchForm<CommentStatSearchForm> {
    private LocalDate dateAt;
    private LocalDate dateAtUntil;
    private String commentStatType;
    private String serviceId;

    public CommentStatSearchForm withDateAt(LocalDate dateAt) {
        this.dateAt = dateAt;
        return this;
    }

    public CommentStatSearchForm withDateAtUntil(LocalDate dateAtUntil) {
        this.dateAtUntil = dateAtUntil;
        return this;
    }

    public CommentStatSearchForm withCommentStatType(String commentStatType) {
        this.commentStatType = commentStatType;
        return this;
    }

    public CommentStatSearchForm withServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }
}
