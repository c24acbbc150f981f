package io.lanrara.cms.comment.data;

import io.lanrara.common.jpa.domain.template.ServiceIdentifier;
import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * CommentSearchForm
 */
@Getter
@Setter
public class CommentSearchForm extends SearchForm<CommentSearchForm> {
    private String[] parentServiceEntityIds;
    private ServiceIdentifier serviceIdentifier;

    public CommentSearchForm withServiceIdentifier(ServiceIdentifier serviceIdentifier) {
        this.serviceIdentifier = serviceIdentifier;
        return this;
    }
}
