/*
 * One element of SurveyResultDTO's groups list: a name, description and asset, plus items keyed by
 * a Long.
 */
package io.lanrara.cms.survey.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * SurveyResultGroupDTO
 */
@Getter
@Setter
public class SurveyResultGroupDTO implements Serializable {

    private Map<Long, SurveyResultItemDTO> items;
    private String name;
    private String description;
    private AttachAsset asset;
}
