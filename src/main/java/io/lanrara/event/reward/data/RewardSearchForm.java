package io.lanrara.event.reward.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * RewardSearchForm
 */
@Getter
@Setter
public class RewardSearchForm extends SearchForm<RewardSearchForm> {
    private String serviceId;

    private String serviceEntityId;
}
