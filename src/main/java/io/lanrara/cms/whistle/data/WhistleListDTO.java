package io.lanrara.cms.whistle.data;

import io.lanrara.cms.whistle.service.type.WhistleStatusType;
import io.lanrara.cms.whistle.service.type.WhistleTargetType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A whistle target as the whistle list shows it (the list columns of {@link WhistleTargetDTO}).
 */
@Getter
@Setter
public class WhistleListDTO implements Serializable {

    private Long id;

    private WhistleTargetType whistleTargetType;

    private String title;

    private String nickname;

    private Integer whistleCount;

    private WhistleStatusType whistleStatusType;

    private boolean processed;

    private LocalDateTime createdAt;
}
