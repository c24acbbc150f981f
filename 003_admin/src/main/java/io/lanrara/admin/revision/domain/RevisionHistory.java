/*
 * Defines the JPA entity for one recorded revision of an admin-managed entity, stored in
 * T_ADMIN_ENTITY_HISTORY with joined inheritance, so subclasses keep their own tables joined to
 * this one. The static create method validates a RevisionCreateForm, copies its values and
 * resolves the acting user's name through UserServiceHelper. The id comes through the @IdGenerator
 * annotation and createdAt from Hibernate at insert, so create sets neither.
 */
package io.lanrara.admin.revision.domain;

import io.lanrara.admin.revision.data.RevisionCreateForm;
import io.lanrara.admin.revision.service.exception.RevisionException;
import io.lanrara.admin.router.SectionType;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.jpa.domain.template.HistoricalUUID;
import io.lanrara.common.jpa.domain.template.TenantAware;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.Lob;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import org.hibernate.annotations.CreationTimestamp;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_ENTITY_HISTORY")
@Description(
        name = "엔티티 변경 이력",
        comment = "관리자도구에서 엔티티가 변경된 이력"
)
public class RevisionHistory implements HistoricalUUID, TenantAware {

    @Id
    @IdGenerator
    protected String id;

    @Column(name = "SECTION_TYPE")
    @IndexField
    protected SectionType sectionType;

    @Column(name = "ENTITY_ID")
    @IndexField
    protected String entityId;

    @Column(name = "ENTITY_CLASS")
    protected String entityClass;

    /**
     * Large text column holding the entity data exactly as the form supplied it.
     */
    @Column(name = "ENTITY_DATA")
    @Text
    @Lob
    protected String entityData;

    /**
     * Set by create from the name on the user record for the form's userId.
     */
    @Column(name = "LOGIN_NAME")
    protected String loginName;

    @Column(name = "TENANT_ALIAS")
    @IndexField
    protected String tenantAlias;

    /**
     * Holds the form's userId, while loginName holds that user's name.
     */
    @Column(name = "CREATED_BY")
    protected String createdBy;

    /**
     * Filled by Hibernate when the row is first inserted; updatable = false keeps updates from
     * changing it, and the class has no setter for it.
     */
    @CreationTimestamp
    @Column(name = "CREATED_AT", updatable = false)
    protected LocalDateTime createdAt;

    /**
     * Protected no-argument constructor for JPA; other callers build instances through create.
     */
    protected RevisionHistory() {}

    /**
     * Runs form.validate first, so a form missing a required field throws RevisionException before
     * any entity is built or any user is looked up. userId is stored as createdBy and also used to
     * fetch the user whose name becomes loginName. tenantAlias is copied even when null.
     */
    public static RevisionHistory create(RevisionCreateForm form) throws RevisionException {
        form.validate();

        RevisionHistory history = new RevisionHistory();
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

    public String getId() {
        return id;
    }

    public SectionType getSectionType() {
        return sectionType;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntityClass() {
        return entityClass;
    }

    public String getEntityData() {
        return entityData;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setSectionType(final SectionType sectionType) {
        this.sectionType = sectionType;
    }

    public void setEntityId(final String entityId) {
        this.entityId = entityId;
    }

    public void setEntityClass(final String entityClass) {
        this.entityClass = entityClass;
    }

    public void setEntityData(final String entityData) {
        this.entityData = entityData;
    }

    public void setLoginName(final String loginName) {
        this.loginName = loginName;
    }

    public String getTenantAlias() {
        return tenantAlias;
    }

    public void setTenantAlias(final String tenantAlias) {
        this.tenantAlias = tenantAlias;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(final String createdBy) {
        this.createdBy = createdBy;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }
}
