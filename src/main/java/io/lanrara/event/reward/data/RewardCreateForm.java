package io.lanrara.event.reward.data;

import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.event.reward.service.type.RewardProcessType;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * Request to create a reward; its fields are filled by name from the reward create form.
 */
@Getter
@Setter
public class RewardCreateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private RewardProcessType rewardProcessType;

    private String rewardProcessSubType;

    private String serviceId;

    private String serviceEntityId;

    private CreditType creditType;

    private BigDecimal amount;

    private String description;

    private boolean active;
}
