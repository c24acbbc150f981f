package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupGradeCreateRequest
 */
@Getter
@Setter
public class GroupGradeCreateRequest implements Serializable {

    private String groupAlias;
    private String name;
    private String description;
    private boolean defaultGrade;
    private String restrictAmount;
    private AttachAsset asset;
    private Long groupId;
    private String icon;

    public GroupGradeCreateRequest withGroupAlias(String groupAlias) {
        this.groupAlias = groupAlias;
        return this;
    }

    public GroupGradeCreateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public GroupGradeCreateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public GroupGradeCreateRequest withDefaultGrade(boolean defaultGrade) {
        this.defaultGrade = defaultGrade;
        return this;
    }

    public GroupGradeCreateRequest withRestrictAmount(String restrictAmount) {
        this.restrictAmount = restrictAmount;
        return this;
    }

    public GroupGradeCreateRequest withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }

    public GroupGradeCreateRequest withGroupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupGradeCreateRequest withIcon(String icon) {
        this.icon = icon;
        return this;
    }
}
