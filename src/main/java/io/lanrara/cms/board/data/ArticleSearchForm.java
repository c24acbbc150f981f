package io.lanrara.cms.board.data;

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
    private String statusType;
    private ServiceIdentifier serviceIdentifier;
    private String boardType;

    public ArticleSearchForm withStatusType(String statusType) {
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
}
