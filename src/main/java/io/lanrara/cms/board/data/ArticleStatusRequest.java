/*
 * Carries a request to change an article's status: the requested status type, a message, the
 * article id and its service identifier. Each with-method sets one field and returns the same
 * request, so a caller can build it in one chain.
 */
package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.ArticleStatusType;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * ArticleStatusRequest
 */
@Getter
@Setter
public class ArticleStatusRequest implements Serializable {

    /**
     * Free text sent with the status change; null when never set.
     */
    private String message;
    private ArticleStatusType statusType;
    /**
     * Typed as the general ServiceIdentifier, while ArticleUpdateRequest uses ArticleIdentifier
     * for the same role.
     */
    private ServiceIdentifier serviceIdentifier;
    private Long id;

    public ArticleStatusRequest withMessage(String message) {
        this.message = message;
        return this;
    }

    public ArticleStatusRequest withStatusType(ArticleStatusType statusType) {
        this.statusType = statusType;
        return this;
    }

    public ArticleStatusRequest withServiceIdentifier(ServiceIdentifier serviceIdentifier) {
        this.serviceIdentifier = serviceIdentifier;
        return this;
    }

    public ArticleStatusRequest withId(Long id) {
        this.id = id;
        return this;
    }
}
