/*
 * Records one change made in the admin tool to a managed entity, as a JPA entity row holding the
 * section, the entity's id and class, the change data and who made it. The static create method is
 * the intended way to build it: it validates the form, copies the form's values, then looks up the
 * acting user to fill in the stored name. Joined inheritance lets a subclass add its own table,
 * joined to this one by id.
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
 * 관리자도구에서 제어하는 엔티티의 변경되는 부분에 대해 이력관리를 수행하면서 변경된 내용을 저장한다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_ENTITY_HISTORY")
@Description(name = "엔티티 변경 이력", comment = "관리자도구에서 엔티티가 변경된 이력 관리")
public class RevisionHistory implements HistoricalUUID, TenantAlias {

    @Id
    @IdGenerator
    protected String id;

    @Column(name = "SECTION_TYPE")
    @IndexField
    @Description(name = "섹션 유형", comment = "관리자도구의 메뉴 하위에 구성된 페이지 정보")
    protected SectionType sectionType;

    /**
     * Kept as a string so histories of entities with either numeric sequences or unique ids share
     * one column.
     */
    @Column(name = "ENTITY_ID")
    @IndexField
    @Description(name = "엔티티 ID", comment = "엔티티 ID. 엔티티의 시퀀스 또는 유니크 ID")
    protected String entityId;

    @Column(name = "ENTITY_CLASS")
    @Description(name = "엔티티 클래스", comment = "엔티티 클래스. 패키지명과 클래스 이름")
    protected String entityClass;

    @Column(name = "ENTITY_DATA")
    @Text
    @Description(name = "엔티티 변경 내용", comment = "엔티티 변경 내용")
    protected String entityData;

    @Column(name = "LOGIN_NAME")
    @Description(name = "로그인 ID", comment = "엔티티를 변경한 관리자의 로그인 ID")
    protected String loginName;

    /**
     * Left protected so JPA can instantiate rows, while other code goes through create.
     */
    protected RevisionHistory() {
    }

    /**
     * Validation runs first, so a form that fails it throws RevisionException before any entity is
     * built or any user is looked up. The form's user id is used twice: as the created-by value,
     * and as the key for fetching the user whose name becomes the stored login name. The name is
     * copied as a string at this moment, so renaming the user later leaves existing history rows
     * unchanged.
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
}
