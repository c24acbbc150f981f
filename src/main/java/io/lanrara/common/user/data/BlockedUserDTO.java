package io.lanrara.common.user.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A restriction on a user: who, why and for how long.
 */
@Getter
@Setter
public class BlockedUserDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String userId;

    private String content;

    private LocalDateTime availableAt;

    private LocalDateTime availableUntil;

    /**
     * @return whether the restriction is in force now (a restriction naming no user restricts nobody)
     */
    public boolean hasRestrict() {
        final LocalDateTime now = LocalDateTime.now();
        return userId != null && (availableAt == null || !now.isBefore(availableAt)) && (availableUntil == null || now.isBefore(availableUntil));
    }
}
