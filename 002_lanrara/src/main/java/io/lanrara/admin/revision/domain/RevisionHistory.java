/*
 * JPA entity storing one admin-tool change to an entity: which section and entity changed, the
 * entity's class name and its changed data as text. The static create validates a
 * RevisionCreateForm and copies its fields into a new instance. The constructor is protected,
 * leaving it to JPA and subclasses, and the JOINED strategy gives each subclass its own table
 * joined to this one on the id.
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
import io.lanrara.common.jpa.domain.template.UserUUId;
import lombok.Getter;
import lombok.Setter;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.Table;

@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_ENTITY_HISTORY")
@Description(name = "엔티티 변경 이력", comment = "관리자도구에서 엔티티가 변경된 이력 관리")
public class RevisionHistory implements HistoricalUUID<RevisionHistory>, UserUUId<RevisionHistory> {
    /**
     * The id is filled through the IdGenerator annotation rather than by create, which leaves it
     * unset.
     */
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

    @Column(name = "ENTITY_CLASS")
    @Description(name = "엔티티 클래스", comment = "엔티티 클래스. 패키지명과 클래스 이름")
    protected String entityClass;

    /**
     * Stored as long text through the Text annotation; create copies the form's string unchanged,
     * so its format is whatever the caller put there.
     */
    @Column(name = "ENTITY_DATA")
    @Text
    @Description(name = "엔티티 변경 내용", comment = "엔티티 변경 내용")
    protected String entityData;

    @Column(name = "LOGIN_NAME")
    @Description(name = "로그인 ID", comment = "엔티티를 변경한 관리자의 로그인 ID")
    protected String loginName;

    protected RevisionHistory() {
    }

    /**
     * Validation runs before any object is made, so an invalid form throws RevisionException and
     * nothing is built; the form's userId is written both as creator and as user id.
     */
    public static RevisionHistory create(RevisionCreateForm form) throws RevisionException {
        form.validate();
        RevisionHistory history = new RevisionHistory();
        history.setSectionType(form.getSectionType());
        history.setEntityId(form.getEntityId());
        history.setCreatedBy(form.getUserId());
        history.setEntityData(form.getEntityData());
        history.setEntityClass(form.getEntityClass());
        history.setUserId(form.getUserId());
        return history;
    }
}
