/*
 * A value in SurveyResultGroupDTO's items map: texts, an asset, the item id, a subjective flag,
 * totalCount, and per-option SurveyItemScoreDTO entries keyed by Long in itemCount.
 */
package io.lanrara.cms.survey.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * SurveyResultItemDTO
 */
@Getter
@Setter
public class SurveyResultItemDTO implements Serializable {

    private int totalCount;
    private String name;
    private String description;
    private AttachAsset asset;
    private boolean subjective;
    private Long itemId;
    private Map<Long, SurveyItemScoreDTO> itemCount;
}
