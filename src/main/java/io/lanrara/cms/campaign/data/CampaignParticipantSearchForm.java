package io.lanrara.cms.campaign.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * CampaignParticipantSearchForm
 */
@Getter
@Setter
public class CampaignParticipantSearchForm extends SearchForm<CampaignParticipantSearchForm> {
}
