package io.lanrara.event.reward.data;

import java.io.Serializable;

/**
 * RewardUpdateForm
 */
public class RewardUpdateForm implements Serializable {
    private static final long serialVersionUID = 1L;
}
