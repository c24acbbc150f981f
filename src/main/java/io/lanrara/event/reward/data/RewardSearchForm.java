package io.lanrara.event.reward.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * Search conditions of the rewards, optionally of one board, survey or campaign (service and its
 * entity id).
 */
@Getter
@Setter
public class RewardSearchForm extends SearchForm<RewardSearchForm> {
    private String serviceId;

    private String serviceEntityId;
}
