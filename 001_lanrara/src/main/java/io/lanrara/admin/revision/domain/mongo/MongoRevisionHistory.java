/*
 * Stores the same revision record as the JPA history, but as a document in the revisionHistory
 * collection. The tenant alias, creator and creation time are held here as plain fields. Lombok
 * generates the accessors, which create uses to copy the validated form and the acting user's
 * name.
 */
package io.lanrara.admin.revision.domain.mongo;

import io.lanrara.admin.revision.data.RevisionCreateForm;
import io.lanrara.admin.revision.service.exception.RevisionException;
import io.lanrara.admin.router.SectionType;
import io.lanrara.common.jpa.mongo.template.MongoAuditCreated;
import io.lanrara.common.jpa.mongo.template.MongoTenantAlias;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;

import jakarta.persistence.Id;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * 관리자도구에서 제어하는 엔티티의 변경되는 부분에 대해 이력관리를 수행하면서 변경된 내용을 저장한다.
 */
@Data
@Document("revisionHistory")
public class MongoRevisionHistory implements Serializable, MongoAuditCreated, MongoTenantAlias {

    @Id
    protected String id;

    protected SectionType sectionType;

    protected String entityId;

    protected String entityClass;

    protected String entityData;

    protected String loginName;

    protected String tenantAlias;

    protected String createdBy;

    /**
     * Set when the history is made; a document read back keeps its stored value.
     */
    protected LocalDateTime createdAt = LocalDateTime.now();

    /**
     * Protected so new histories go through create, while a no-argument constructor stays
     * available for mapping.
     */
    protected MongoRevisionHistory() {
    }

    /**
     * Throws RevisionException from validate before any document is built. The user id fills both
     * createdBy and the lookup whose name is copied into loginName.
     */
    public static MongoRevisionHistory create(RevisionCreateForm form) throws RevisionException {
        form.validate();
        MongoRevisionHistory history = new MongoRevisionHistory();
        history.setSectionType(form.getSectionType());
        history.setEntityId(form.getEntityId());
        history.setCreatedBy(form.getUserId());
        history.setTenantAlias(form.getTenantAlias());
        history.setEntityData(form.getEntityData());
        history.setEntityClass(form.getEntityClass());
        User user = UserServiceHelper.getUserData(form.getUserId());
        history.setLoginName(user.getName());
        return history;
    }
}
