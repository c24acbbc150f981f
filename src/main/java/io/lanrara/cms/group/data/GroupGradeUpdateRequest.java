/*
 * Collects the changes to one member grade, named by its id, with the group's alias and id. Fluent
 * with methods store each value and return this. The text forms of withRestrictAmount and withIcon
 * convert their input, and both withIcon forms and withAsset replace the whole asset, so the last
 * call wins.
 */
package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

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
    /**
     * A primitive, so an update that never sets it carries false.
     */
    private boolean defaultGrade;
    private BigDecimal restrictAmount;
    private AttachAsset asset;
    private Long groupId;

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

    public GroupGradeUpdateRequest withRestrictAmount(BigDecimal restrictAmount) {
        this.restrictAmount = restrictAmount;
        return this;
    }

    /**
     * @param restrictAmount the amount as text; blank means none
     */
    public GroupGradeUpdateRequest withRestrictAmount(String restrictAmount) {
        // As in GroupGradeCreateRequest: " 12.50 " gives 12.50, blank or null gives null, and text
        // that is not a number throws NumberFormatException.
        this.restrictAmount = StringUtils.isBlank(restrictAmount) ? null : new BigDecimal(restrictAmount.trim());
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

    /**
     * Sets the icon from its address alone.
     */
    public GroupGradeUpdateRequest withIcon(String assetUrl) {
        this.asset = AttachAsset.create(assetUrl);
        return this;
    }

    /**
     * Sets the icon from the uploaded file's key, address and size (in bytes, as text); no
     * address means no icon.
     */
    public GroupGradeUpdateRequest withIcon(String assetKey, String assetUrl, String fileSize) {
        AttachAsset icon = AttachAsset.create(assetUrl);
        if (icon != null) {
            // The size is kept only when it is all digits: "2048" gives 2048, while "2 KB" or null
            // leaves it null.
            icon.withAssetKey(assetKey).withFileSize(NumberUtils.isDigits(fileSize) ? Long.valueOf(fileSize) : null);
        }
        // When icon is null the asset is still assigned, which removes any icon set earlier.
        this.asset = icon;
        return this;
    }
}
