/*
 * Serializable result of applying to a campaign, carrying the accumulated count as a Long.
 */
package io.lanrara.cms.campaign.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CampaignApplyResultDTO
 */
@Getter
@Setter
public class CampaignApplyResultDTO implements Serializable {

    private Long accumulatedCount;
}
