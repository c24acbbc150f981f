/*
 * Defines the error codes for revision and status history requests as fixed instances of an
 * EnumType subclass that also serves as an ErrorType. Each constant pairs a code name with an
 * English label, a Korean description, a message key and an HTTP status, which is stored as its
 * int value and reported by getStatus.
 */
package io.lanrara.admin.revision.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class RevisionErrorType extends EnumType<RevisionErrorType> implements ErrorType {
    /**
     * The seven REQUIRED constants map to 400 and NOT_FOUND maps to 404, through
     * HttpStatus.value().
     */
    public final static RevisionErrorType SECTION_TYPE_REQUIRED = new RevisionErrorType("SECTION_TYPE_REQUIRED", "SectionType is required","SectionType 정보가 필요합니다.", "section.type.required", HttpStatus.BAD_REQUEST);
    public final static RevisionErrorType STATUS_TYPE_REQUIRED = new RevisionErrorType("STATUS_TYPE_REQUIRED", "StatusType is required","StatusType 정보가 필요합니다.", "status.type.required", HttpStatus.BAD_REQUEST);
    public final static RevisionErrorType USER_ID_REQUIRED = new RevisionErrorType("USER_ID_REQUIRED", "UserId is required","UserId 정보가 필요합니다.", "userid.required", HttpStatus.BAD_REQUEST);
    public final static RevisionErrorType STATUS_REQUIRED = new RevisionErrorType("STATUS_REQUIRED", "Status(Boolean) is required","변경된 상태 정보가 필요합니다.", "status.required", HttpStatus.BAD_REQUEST);
    public final static RevisionErrorType ENTITY_ID_REQUIRED = new RevisionErrorType("ENTITY_ID_REQUIRED", "EntityId is required","대상 엔티티의 ID 정보가 필요합니다.", "entity.id.required", HttpStatus.BAD_REQUEST);
    public final static RevisionErrorType ENTITY_CLASS_REQUIRED = new RevisionErrorType("ENTITY_CLASS_REQUIRED", "EntityClass is required","대상 엔티티의 DTO Class 정보가 필요합니다.", "entity.class.required", HttpStatus.BAD_REQUEST);
    public final static RevisionErrorType ENTITY_DTO_REQUIRED = new RevisionErrorType("ENTITY_DTO_REQUIRED", "EntityDTO is required","대상 엔티티의 DTO 정보가 필요합니다.", "entity.dto.required", HttpStatus.BAD_REQUEST);
    public final static RevisionErrorType NOT_FOUND = new RevisionErrorType("NOT_FOUND", "Data not found", "해당 데이터가 존재하지 않습니다.", "not.found", HttpStatus.NOT_FOUND);

    private final int status;

    /**
     * The constructor is public, so further codes can be created beside these constants; the first
     * argument passed up is always 1.
     */
    public RevisionErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status) {
        super(1, type, friendlyType, description, messageKey);
        this.status = status.value();
    }

    /**
     * Instances made through the no-argument constructor report status 500.
     */
    private RevisionErrorType() {
        super();
        this.status = 500;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
