/*
 * Carries the values needed to record one entity revision and checks that each is present before
 * RevisionHistory.create copies them into a new entity.
 */
package io.lanrara.admin.revision.data;

import io.lanrara.admin.revision.service.exception.RevisionErrorType;
import io.lanrara.admin.revision.service.exception.RevisionException;
import io.lanrara.admin.router.SectionType;
import lombok.Data;

import java.io.Serializable;

@Data
public class RevisionCreateForm implements Serializable {
    private SectionType sectionType;
    private String entityId;
    private String userId;
    private String entityClass;
    private String entityData;

    public RevisionCreateForm(String tenantAlias, SectionType sectionType, String entityId, String userId, String entityClass, String entityData) {
        this.sectionType = sectionType;
        this.entityId = entityId;
        this.userId = userId;
        this.entityClass = entityClass;
        this.entityData = entityData;
    }

    /**
     * Checks fields in a fixed order and throws on the first null, so a form missing both
     * sectionType and userId reports only SECTION_TYPE_REQUIRED; empty strings pass because only
     * null is tested.
     */
    public void validate() throws RevisionException {
        if (sectionType == null) {
            throw new RevisionException(RevisionErrorType.SECTION_TYPE_REQUIRED);
        }
        if (userId == null) {
            throw new RevisionException(RevisionErrorType.USER_ID_REQUIRED);
        }
        if (entityId == null) {
            throw new RevisionException(RevisionErrorType.ENTITY_ID_REQUIRED);
        }
        if (entityClass == null) {
            throw new RevisionException(RevisionErrorType.ENTITY_CLASS_REQUIRED);
        }
        // A missing entityData is reported with the ENTITY_DTO_REQUIRED code.
        if (entityData == null) {
            throw new RevisionException(RevisionErrorType.ENTITY_DTO_REQUIRED);
        }
    }
}
