/*
 * Defines the group service's error constants as EnumType instances. Each one carries its HTTP
 * status as an int, so GROUP_NOT_FOUND reports 404.
 */
package io.lanrara.cms.group.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Error types of the group service. Each one carries the HTTP status that getStatus returns.
 */
public class GroupServiceErrorType extends EnumType<GroupServiceErrorType> implements ErrorType {

    public static final GroupServiceErrorType GROUP_NOT_FOUND = new GroupServiceErrorType("GROUP_NOT_FOUND", "Group not found", "그룹이 존재하지 않습니다.", "group.not.found", HttpStatus.NOT_FOUND);

    private final int status;

    public GroupServiceErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status) {
        // Every constant built through this constructor gets order 1.
        super(1, type, friendlyType, description, messageKey);
        // Keeps only the numeric code, so HttpStatus.NOT_FOUND becomes 404.
        this.status = status.value();
    }

    /**
     * The no-argument constructor sets status 500, since it has no status to copy.
     */
    private GroupServiceErrorType() {
        super();
        this.status = 500;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
