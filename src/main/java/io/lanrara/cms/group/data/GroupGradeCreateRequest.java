/*
 * Collects the data for creating a member grade, with the group's alias and id: name, description,
 * default flag, a restricting amount and an icon. Fluent with methods set each value and return
 * this; two of them turn text into the amount or the icon.
 */
package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

/**
 * GroupGradeCreateRequest
 */
@Getter
@Setter
public class GroupGradeCreateRequest implements Serializable {

    private String groupAlias;
    private String name;
    private String description;
    /**
     * A primitive, so a grade is not the default unless this is set, while GroupGradeDTO holds
     * defaultGrade as a nullable Boolean.
     */
    private boolean defaultGrade;
    private BigDecimal restrictAmount;
    private AttachAsset asset;
    private Long groupId;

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

    public GroupGradeCreateRequest withRestrictAmount(BigDecimal restrictAmount) {
        this.restrictAmount = restrictAmount;
        return this;
    }

    /**
     * @param restrictAmount the amount as text; blank means none
     */
    public GroupGradeCreateRequest withRestrictAmount(String restrictAmount) {
        // Surrounding spaces are trimmed before parsing, so " 12.50 " gives 12.50. Blank or null
        // text clears the amount, and text that is not a number makes the BigDecimal constructor
        // throw NumberFormatException.
        this.restrictAmount = StringUtils.isBlank(restrictAmount) ? null : new BigDecimal(restrictAmount.trim());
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

    /**
     * Sets the icon from its address alone.
     */
    public GroupGradeCreateRequest withIcon(String assetUrl) {
        // This and withAsset each replace the whole asset, so whichever is called last wins.
        this.asset = AttachAsset.create(assetUrl);
        return this;
    }
}
