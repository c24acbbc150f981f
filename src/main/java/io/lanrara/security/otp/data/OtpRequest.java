package io.lanrara.security.otp.data;

import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.security.otp.service.type.OnetimePasswordType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Request for a one-time password for a user of a tenant, sent on the given channel.
 */
@Getter
@Setter
public class OtpRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private String userId;

    private OnetimePasswordType onetimePasswordType;

    private NotificationType notificationType;

    /**
     * @return a request for a one-time password of the given purpose for the user
     */
    public static OtpRequest createByUserId(String tenantAlias, String userId, OnetimePasswordType onetimePasswordType,
                                            NotificationType notificationType) {
        OtpRequest request = new OtpRequest();
        request.setTenantAlias(tenantAlias);
        request.setUserId(userId);
        request.setOnetimePasswordType(onetimePasswordType);
        request.setNotificationType(notificationType);
        return request;
    }
}
