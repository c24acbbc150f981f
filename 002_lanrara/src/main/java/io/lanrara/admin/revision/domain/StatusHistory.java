/*
 * JPA entity recording one status change of an admin-tool entity: its section, entity id, status
 * type and boolean status, with a reason given as a title and a description. The static create
 * validates a StatusCreateForm and copies its values into a new instance. JPA and subclasses use
 * the protected constructor, and the JOINED strategy gives each subclass its own table joined to
 * this one on the id.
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
@Table(name = "T_ADMIN_ENTITY_STATUS")
@Description(name = "엔티티의 Active 변경 이력", comment = "엔티티가 Active/Deactive 처리된 이력")
public class StatusHistory implements HistoricalUUID<StatusHistory> {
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

    @Column(name = "STATUS_TYPE")
    @IndexField
    @Description(name = "상태", comment = "ACTIVE(활성화 여부), HIDDEN(숨김 여부), APPROVED(승인 여부)")
    protected StatusType statusType;

    /**
     * A boxed Boolean, so the column can hold null as well as true or false; create copies
     * whatever the form holds.
     */
    @Column(name = "CHANGED_STATUS")
    @Description(name = "상태 변경 여부", comment = "상태가 변경되었는지 여부")
    protected Boolean status;

    /**
     * Capped at 1000 characters by the column length, while description is stored as unbounded
     * long text.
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

    protected StatusHistory() {
    }

    /**
     * Validation comes first, so a rejected form throws RevisionException before anything is
     * built; unlike RevisionHistory.create, this sets the form's user id only as the creator.
     */
    public static StatusHistory create(StatusCreateForm form) throws RevisionException {
        form.validate();
        StatusHistory history = new StatusHistory();
        history.setStatus(form.getStatus());
        history.setStatusType(form.getStatusType());
        history.setSectionType(form.getSectionType());
        history.setEntityId(form.getEntityId());
        history.setCreatedBy(form.getUserId());
        history.setTitle(form.getTitle());
        history.setDescription(form.getDescription());
        return history;
    }
}
