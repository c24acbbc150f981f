package io.lanrara.cms.whistle.data;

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
}
