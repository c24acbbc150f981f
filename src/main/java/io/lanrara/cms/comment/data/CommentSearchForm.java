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
    private String serviceId;
    private String serviceEntityId;

    public CommentSearchForm withServiceIdentifier(ServiceIdentifier serviceIdentifier) {
        this.serviceIdentifier = serviceIdentifier;
        return this;
    }

    public CommentSearchForm withServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public CommentSearchForm withServiceEntityId(String serviceEntityId) {
        this.serviceEntityId = serviceEntityId;
        return this;
    }
}
