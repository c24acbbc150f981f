package io.lanrara.cms.whistle.data;

import java.time.LocalDateTime;
import io.lanrara.cms.whistle.service.type.WhistleStatusType;
import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * WhistleTargetAuditDTO
 */
@Getter
@Setter
public class WhistleTargetAuditDTO implements Serializable {

    private String userId;
    private String userName;
    private Long id;
    private WhistleStatusType whistleStatusType;
    private String content;
    private LocalDateTime createdAt;
}
