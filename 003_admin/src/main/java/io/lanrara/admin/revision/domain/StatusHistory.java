/*
 * Defines the JPA entity recording a change to an admin-managed entity's boolean status, stored in
 * T_ADMIN_ENTITY_STATUS with joined inheritance. StatusHistory.create validates a StatusCreateForm
 * and copies the status, status type, section, entity id, user id, tenant alias, title and
 * description. It then looks up the acting user to store their name. The id is filled through
 * @IdGenerator and createdAt by Hibernate at insert, so create sets neither.
 */
package io.lanrara.admin.revision.domain;

import io.lanrara.admin.revision.data.StatusCreateForm;
import io.lanrara.admin.revision.service.exception.RevisionException;
import io.lanrara.admin.revision.service.type.StatusType;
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
@Table(name = "T_ADMIN_ENTITY_STATUS")
@Description(
        name = "엔티티의 Active 변경 이력",
        comment = "엔티티가 Active/Deactive 처리된 이력"
)
public class StatusHistory implements HistoricalUUID<StatusHistory>, TenantAware<StatusHistory> {

    @Id
    @IdGenerator
    protected String id;

    @Column(name = "SECTION_TYPE")
    @IndexField
    protected SectionType sectionType;

    @Column(name = "ENTITY_ID")
    @IndexField
    protected String entityId;

    @Column(name = "STATUS_TYPE")
    @IndexField
    protected StatusType statusType;

    /**
     * Boxed Boolean, so the column can hold null as well as true or false; create copies whatever
     * the form returns.
     */
    @Column(name = "CHANGED_STATUS")
    protected Boolean status;

    /**
     * The declared column size is 1000 characters.
     */
    @Column(name = "TITLE", length = 1000)
    protected String title;

    /**
     * Large text column with no declared length, unlike title.
     */
    @Column(name = "DESCRIPTION")
    @Text
    @Lob
    protected String description;

    @Column(name = "LOGIN_NAME")
    protected String loginName;

    @Column(name = "TENANT_ALIAS")
    @IndexField
    protected String tenantAlias;

    @Column(name = "CREATED_BY")
    protected String createdBy;

    /**
     * Set by Hibernate on first insert and not changed by updates, since updatable = false and no
     * setter exists.
     */
    @CreationTimestamp
    @Column(name = "CREATED_AT", updatable = false)
    protected LocalDateTime createdAt;

    /**
     * Protected no-argument constructor for JPA; other callers build rows through create.
     */
    protected StatusHistory() {}

    /**
     * Calls form.validate before anything else, so an invalid form throws RevisionException with
     * no entity built and no user looked up. The form's userId is stored as createdBy and also
     * drives the user lookup whose name fills loginName. The remaining values are copied as the
     * form returns them, nulls included.
     */
    public static StatusHistory create(StatusCreateForm form) throws RevisionException {
        form.validate();

        StatusHistory history = new StatusHistory();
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

    public String getId() {
        return id;
    }

    public SectionType getSectionType() {
        return sectionType;
    }

    public String getEntityId() {
        return entityId;
    }

    public StatusType getStatusType() {
        return statusType;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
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

    public void setStatusType(final StatusType statusType) {
        this.statusType = statusType;
    }

    public void setStatus(final Boolean status) {
        this.status = status;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setDescription(final String description) {
        this.description = description;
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
