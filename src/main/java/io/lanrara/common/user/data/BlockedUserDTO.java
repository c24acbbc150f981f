package io.lanrara.common.user.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.MainActionType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A restriction on a user: who, why and for how long. The blocked-user screen lists and shows it (read only); the
 * customer's block dialog asks for the reason and the time.
 */
@Getter
@Setter
@AdminEntity(name = "BlockedUser", readOnly = true, supportDeleteAll = false, overrideMainActions = MainActionType.NONE)
public class BlockedUserDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(name = "BlockedUser_UserId", order = 100, readOnly = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String userId;

    @AdminField(name = "BlockedUser_Content", order = 200, fieldType = PresentationFieldType.TEXT, headerField = @HeaderField(order = 200))
    private String content;

    @AdminField(name = "BlockedUser_AvailableAt", order = 300, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 300))
    private LocalDateTime availableAt;

    @AdminField(name = "BlockedUser_AvailableUntil", order = 400, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 400))
    private LocalDateTime availableUntil;

    /**
     * @return whether the restriction is in force now (a restriction naming no user restricts nobody)
     */
    public boolean hasRestrict() {
        final LocalDateTime now = LocalDateTime.now();
        return userId != null && (availableAt == null || !now.isBefore(availableAt)) && (availableUntil == null || now.isBefore(availableUntil));
    }
}
