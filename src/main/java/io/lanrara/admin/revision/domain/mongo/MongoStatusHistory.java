package io.lanrara.admin.revision.domain.mongo;

import io.lanrara.admin.revision.data.StatusCreateForm;
import io.lanrara.admin.revision.service.exception.RevisionException;
import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.common.jpa.mongo.template.MongoAuditCreated;
import io.lanrara.common.jpa.mongo.template.MongoTenantAlias;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * One Active/Hidden/Approved change of an entity, kept in MongoDB (the document twin of the JPA
 * StatusHistory).
 */
@Getter
@Setter
@Document("statusHistory")
public class MongoStatusHistory implements Serializable, MongoAuditCreated, MongoTenantAlias {

    private static final long serialVersionUID = 1L;

    @Id
    protected String id;

    protected SectionType sectionType;

    protected String entityId;

    protected StatusType statusType;

    protected Boolean status;

    protected String title;

    protected String description;

    protected String loginName;

    protected String tenantAlias;

    protected String createdBy;

    /**
     * Set when the history is made; a document read back keeps its stored value.
     */
    protected LocalDateTime createdAt = LocalDateTime.now();

    protected MongoStatusHistory() {
    }

    /**
     * Validates the form, then copies it; loginName is the user's name at this moment.
     */
    public static MongoStatusHistory create(StatusCreateForm form) throws RevisionException {
        form.validate();
        MongoStatusHistory history = new MongoStatusHistory();
        history.setStatus(form.getStatus());
        history.setStatusType(form.getStatusType());
        history.setSectionType(form.getSectionType());
        history.setEntityId(form.getEntityId());
        history.setCreatedBy(form.getUserId());
        history.setTenantAlias(form.getTenantAlias());
        history.setTitle(form.getTitle());
        history.setDescription(form.getDescription());
        User user = UserServiceHelper.getUserData(form.getUserId());
        history.setLoginName(user.getName());
        return history;
    }
}
