package io.lanrara.tenant.data;


import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * AdminUserRestrictionDTO
 */
@Getter
@Setter
public class AdminUserRestrictionDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String value;

    private String userRestrictionType;

    private Long id;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
