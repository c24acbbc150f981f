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

    /**
     * Scopes the search to the identifier's service and entity, which also go into the search
     * values (as the article's comment list reads them back to write new comments there).
     */
    public CommentSearchForm withServiceIdentifier(ServiceIdentifier serviceIdentifier) {
        this.serviceIdentifier = serviceIdentifier;
        if (serviceIdentifier != null) {
            setSearchValues("serviceId", serviceIdentifier.getServiceId());
            setSearchValues("serviceEntityId", serviceIdentifier.getServiceEntityId());
            setSearchValues("serviceAlias", serviceIdentifier.getServiceAlias());
            if (serviceIdentifier instanceof CommentIdentifier commentIdentifier) {
                setSearchValues("parentServiceEntityId", commentIdentifier.getParentServiceEntityId());
            }
        }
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
