/*
 * Carries the input for creating a revision and checks its required fields. Lombok generates
 * accessors and an all-arguments constructor whose parameter order follows the field order, so
 * reordering fields changes that constructor.
 */
package io.lanrara.admin.revision.data;

import io.lanrara.admin.revision.service.exception.RevisionErrorType;
import io.lanrara.admin.revision.service.exception.RevisionException;
import io.lanrara.admin.router.SectionType;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.io.Serializable;

@Data
@AllArgsConstructor
public class RevisionCreateForm implements Serializable {
	private String tenantAlias;
	private SectionType sectionType;
	private String entityId;
	private String userId;
	private String entityClass;
	private String entityData;

	/**
	 * Checks the fields in a fixed order and throws for the first null one, so only one error type
	 * is reported. tenantAlias is never checked, and empty strings pass.
	 */
	public void validate() throws RevisionException {
		if (sectionType == null) throw new RevisionException(RevisionErrorType.SECTION_TYPE_REQUIRED);
		if (userId == null) throw new RevisionException(RevisionErrorType.USER_ID_REQUIRED);
		if (entityId == null) throw new RevisionException(RevisionErrorType.ENTITY_ID_REQUIRED);
		if (entityClass == null) throw new RevisionException(RevisionErrorType.ENTITY_CLASS_REQUIRED);
		if (entityData == null) throw new RevisionException(RevisionErrorType.ENTITY_DTO_REQUIRED);
	}
}
