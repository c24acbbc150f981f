package io.lanrara.admin.revision.data;

import io.lanrara.admin.revision.service.exception.RevisionErrorType;
import io.lanrara.admin.revision.service.exception.RevisionException;
import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A status change to record in the status history: which entity of which section, the status type and its new value, who changed it and why.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class StatusCreateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private SectionType sectionType;

    private StatusType statusType;

    private String entityId;

    private Boolean status;

    private String userId;

    private String title;

    private String description;

    /**
     * Rejects a form without section, status type, entity id, new status or user.
     */
    public void validate() throws RevisionException {
        if (sectionType == null) throw new RevisionException(RevisionErrorType.SECTION_TYPE_REQUIRED);
        if (statusType == null) throw new RevisionException(RevisionErrorType.STATUS_TYPE_REQUIRED);
        if (entityId == null) throw new RevisionException(RevisionErrorType.ENTITY_ID_REQUIRED);
        if (status == null) throw new RevisionException(RevisionErrorType.STATUS_REQUIRED);
        if (userId == null) throw new RevisionException(RevisionErrorType.USER_ID_REQUIRED);
    }
}
