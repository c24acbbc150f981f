package io.lanrara.event.reward.data;

import io.lanrara.event.reward.service.type.RewardProcessType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * RewardDTO
 */
@Getter
@Setter
public class RewardDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private RewardProcessType rewardProcessType;

    private Long serviceEntityId;
}
