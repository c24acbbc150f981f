package io.lanrara.tenant.security.domain;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

/**
 * AdminUser
 */
@Getter
@Setter
public class AdminUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String loginName;

    private boolean hidden;

    private boolean active;

    private boolean archived;

    private String id;

    private String recentPassword;

    private String tenantAlias;

    private String mfaSecret;

    private List<String> userPermissions;

    /**
     * True when the user has registered a one-time-password (MFA) secret.
     */
    public boolean hasMfaSecret() {
        return StringUtils.isNotBlank(mfaSecret);
    }
}
