package io.lanrara.security.otp.data;

import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.security.otp.service.type.OnetimePasswordType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A one-time password issued to a user: its code, purpose, channel and validity.
 */
@Getter
@Setter
public class OnetimePasswordDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private String userId;

    private OnetimePasswordType onetimePasswordType;

    private NotificationType notificationType;

    private String otpCode;

    private LocalDateTime createdAt;

    private LocalDateTime expiredAt;

    /**
     * @return true while the password has not expired yet
     */
    public boolean isAvailableNow() {
        return expiredAt != null && LocalDateTime.now().isBefore(expiredAt);
    }
}
