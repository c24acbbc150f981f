package io.lanrara.cms.survey.data;

import io.lanrara.common.presentation.component.field.survey.SurveyGroupDTO;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * SurveyDTO
 */
@Getter
@Setter
public class SurveyDTO implements Serializable {

    private String name;
    private String[] tags;
    private AttachAsset logo;
    private List<AttachAsset> assets;
    private String userId;
    private List<SurveyGroupDTO> groups;
    private Long id;
    private boolean active;
    private boolean activeNow;
    private boolean startedNow;
    private boolean voted;
}
