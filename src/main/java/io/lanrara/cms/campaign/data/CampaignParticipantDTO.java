package io.lanrara.cms.campaign.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CampaignParticipantDTO
 */
@Getter
@Setter
public class CampaignParticipantDTO implements Serializable {

}
