package io.lanrara.cms.campaign.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * CampaignSearchForm
 */
@Getter
@Setter
public class CampaignSearchForm extends SearchForm<CampaignSearchForm> {
}
