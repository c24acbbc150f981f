package io.lanrara.tenant.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.embedded.Name;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

/**
 * AdminUserDTO
 */
@Getter
@Setter
public class AdminUserDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mfaSecret;

    private String id;

    private String loginName;

    private String profileUrl;

    private String phoneNumber;

    private Name name;

    private String emailAddress;

    private LocalDateTime createdAt;

    private Map<String, String> attributes;

    private boolean active;

    private AttachAsset profile;

    private List<AdminUserRestrictionDTO> restrictions;

    private List<String> ipRestrictions;

    /**
     * True when the user has registered a one-time-password (MFA) secret.
     */
    public boolean hasMfaSecret() {
        return StringUtils.isNotBlank(mfaSecret);
    }

    /**
     * The first name of {@link #getName()}, shown as "firstName" on the admin user form.
     */
    public String getFirstName() {
        return name == null ? null : name.getFirstName();
    }
}
