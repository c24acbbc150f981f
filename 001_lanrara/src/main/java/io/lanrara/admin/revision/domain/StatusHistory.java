/*
 * Records a change to one of an entity's status flags made in the admin tool, together with a
 * title and description giving the reason. StatusType says which flag changed and the boolean
 * status holds the value recorded for it, so one table serves every kind of flag. As with the
 * revision history, the static create method validates the form, copies its values, and then
 * fetches the acting user to store that user's name. Joined inheritance lets a subclass extend the
 * row in its own table.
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
import io.lanrara.common.jpa.domain.template.TenantAlias;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.Table;

/**
 * 엔티티의 Active/Hidden/Approved 변경에 대한 이력을 관리한다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_ENTITY_STATUS")
@Description(name = "엔티티의 Active 변경 이력", comment = "엔티티가 Active/Deactive 처리된 이력")
public class StatusHistory implements HistoricalUUID<StatusHistory>, TenantAlias<StatusHistory> {

    @Id
    @IdGenerator
    protected String id;

    @Column(name = "SECTION_TYPE")
    @IndexField
    @Description(name = "섹션 유형", comment = "관리자도구의 메뉴 하위에 구성된 페이지 정보")
    protected SectionType sectionType;

    @Column(name = "ENTITY_ID")
    @IndexField
    @Description(name = "엔티티 ID", comment = "엔티티 ID. 엔티티의 시퀀스 또는 유니크 ID")
    protected String entityId;

    /**
     * Indexed like the section and entity id, so lookups can filter on which flag changed.
     */
    @Column(name = "STATUS_TYPE")
    @IndexField
    @Description(name = "상태", comment = "ACTIVE(활성화 여부), HIDDEN(숨김 여부), APPROVED(승인 여부)")
    protected StatusType statusType;

    /**
     * A boxed Boolean, so the column can hold null as well as true or false.
     */
    @Column(name = "CHANGED_STATUS")
    @Description(name = "상태 변경 여부", comment = "상태가 변경되었는지 여부")
    protected Boolean status;

    /**
     * Declared 1000 characters long, unlike the other plain string columns, which keep the
     * mapping's default length.
     */
    @Column(name = "TITLE", length = 1000)
    @Description(name = "제목", comment = "변경 사유 제목")
    protected String title;

    @Column(name = "DESCRIPTION")
    @Text
    @Description(name = "설명", comment = "변경 사유 설명")
    protected String description;

    @Column(name = "LOGIN_NAME")
    @Description(name = "로그인 ID", comment = "상태를 변경한 관리자의 로그인 ID")
    protected String loginName;

    /**
     * Left protected so JPA can instantiate rows, while other code goes through create.
     */
    protected StatusHistory() {
    }

    /**
     * Validation comes first, so a rejected form throws RevisionException before anything is built
     * or looked up. The form's user id is both the created-by value and the key for the user
     * lookup, and that user's name is saved as the login name at this moment. Unlike the revision
     * history, no entity class or change data is kept here; the title and description carry the
     * reason instead.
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
}
