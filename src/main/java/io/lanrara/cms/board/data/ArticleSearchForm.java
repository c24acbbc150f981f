/*
 * Extends the generic search form with article filters: status, the service scope either as a
 * ServiceIdentifier or as separate service and board ids, board type, board alias and group alias.
 * Each with method returns this so filters chain. serviceEntityIds has no with method and is set
 * through its plain setter.
 */
package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.ArticleStatusType;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;
import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * ArticleSearchForm
 */
@Getter
@Setter
public class ArticleSearchForm extends SearchForm<ArticleSearchForm> {
    private ArticleStatusType statusType;
    private ServiceIdentifier serviceIdentifier;
    private String boardType;
    private String serviceId;
    private String serviceEntityId;
    /**
     * Several board ids at once, alongside the single serviceEntityId; null until set.
     */
    private String[] serviceEntityIds;
    private String boardAlias;
    private String groupAlias;

    public ArticleSearchForm withStatusType(ArticleStatusType statusType) {
        this.statusType = statusType;
        return this;
    }

    public ArticleSearchForm withServiceIdentifier(ServiceIdentifier serviceIdentifier) {
        this.serviceIdentifier = serviceIdentifier;
        return this;
    }

    public ArticleSearchForm withBoardType(String boardType) {
        this.boardType = boardType;
        return this;
    }

    public ArticleSearchForm withServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public ArticleSearchForm withServiceEntityId(String serviceEntityId) {
        this.serviceEntityId = serviceEntityId;
        return this;
    }

    public ArticleSearchForm withBoardAlias(String boardAlias) {
        this.boardAlias = boardAlias;
        return this;
    }

    public ArticleSearchForm withGroupAlias(String groupAlias) {
        this.groupAlias = groupAlias;
        return this;
    }

    /**
     * @param excludedFields properties the result records may leave out
     */
    public ArticleSearchForm withExcludedFields(String... excludedFields) {
        // Delegates to the inherited setter and returns this typed as ArticleSearchForm, so the
        // chain can continue with the article filters above.
        setExcludedFields(excludedFields);
        return this;
    }
}
