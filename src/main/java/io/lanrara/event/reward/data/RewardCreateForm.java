package io.lanrara.event.reward.data;

import java.io.Serializable;

/**
 * RewardCreateForm
 */
public class RewardCreateForm implements Serializable {
    private static final long serialVersionUID = 1L;
}
