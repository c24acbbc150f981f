package io.lanrara.cms.campaign.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * CampaignDTO
 */
@Getter
@Setter
public class CampaignDTO implements Serializable {

    private String name;
    private String categoryType;
    private Map<String, String> attributes;
    private Long id;
    private List<AttachAsset> assets;
    private boolean useBoard;
    private String alias;
    private BigDecimal priority;
}
