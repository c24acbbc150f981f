package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupGradeUpdateRequest
 */
@Getter
@Setter
public class GroupGradeUpdateRequest implements Serializable {

    private Long id;
    private String groupAlias;
    private String name;
    private String description;
    private boolean defaultGrade;
    private String restrictAmount;
    private AttachAsset asset;
    private Long groupId;
    private String icon;

    public GroupGradeUpdateRequest withId(Long id) {
        this.id = id;
        return this;
    }

    public GroupGradeUpdateRequest withGroupAlias(String groupAlias) {
        this.groupAlias = groupAlias;
        return this;
    }

    public GroupGradeUpdateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public GroupGradeUpdateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public GroupGradeUpdateRequest withDefaultGrade(boolean defaultGrade) {
        this.defaultGrade = defaultGrade;
        return this;
    }

    public GroupGradeUpdateRequest withRestrictAmount(String restrictAmount) {
        this.restrictAmount = restrictAmount;
        return this;
    }

    public GroupGradeUpdateRequest withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }

    public GroupGradeUpdateRequest withGroupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupGradeUpdateRequest withIcon(String icon) {
        this.icon = icon;
        return this;
    }
}
