package io.lanrara.cms.whistle.data;

import io.lanrara.cms.whistle.service.type.WhistleStatusType;
import io.lanrara.cms.whistle.service.type.WhistleTargetType;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * WhistleTargetDTO
 */
@Getter
@Setter
public class WhistleTargetDTO implements Serializable {

    private WhistleTargetType whistleTargetType;
    private Long id;
    private boolean processed;
    private Long lastAuditUserId;
    private WhistleStatusType whistleStatusType;
    private String content;
    private Long targetId;
    private ServiceIdentifier serviceIdentifier;
}
