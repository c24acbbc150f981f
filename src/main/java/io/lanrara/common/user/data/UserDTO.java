/*
 * Holds a platform user as the user searches return it, with a numeric id, the tenant and site
 * type, the login and display names, the email address and the creation time.
 */
package io.lanrara.common.user.data;

import io.lanrara.common.util.type.SiteType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A platform user as the user searches return it.
 */
@Getter
@Setter
public class UserDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String tenantAlias;

    private SiteType siteType;

    private String loginName;

    private String name;

    private String emailAddress;

    private LocalDateTime createdAt;
}
