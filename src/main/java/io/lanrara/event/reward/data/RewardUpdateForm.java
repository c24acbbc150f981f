package io.lanrara.event.reward.data;

import lombok.Getter;
import lombok.Setter;

/**
 * Request to change the reward of the given id; its fields are filled by name from the reward form.
 */
@Getter
@Setter
public class RewardUpdateForm extends RewardCreateForm {
    private static final long serialVersionUID = 1L;

    private Long id;
}
