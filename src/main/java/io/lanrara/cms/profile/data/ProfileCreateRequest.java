/*
 * Collects the fields for a new member profile through chained with-methods, each setting one
 * field and returning this. Free attributes arrive two ways: the attributes list, kept unique by
 * name through addAttribute, and the profileAttributes map, set whole. The profile picture can be
 * given as an AttachAsset or as a URL string that is wrapped into one.
 */
package io.lanrara.cms.profile.data;

import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.Setter;

/**
 * ProfileCreateRequest
 */
@Getter
@Setter
public class ProfileCreateRequest implements Serializable {

    /**
     * Starts as an empty list, so addAttribute can append without any setup.
     */
    private List<AttributeDTO> attributes = new ArrayList<>();

    private String userId;
    private String name;
    private String description;
    private String longDescription;
    private String[] tags;
    private String categoryType;
    private AttachAsset profileAsset;
    private List<AttachAsset> bannerAssets;
    private Map<String, String> profileAttributes;

    public ProfileCreateRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ProfileCreateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public ProfileCreateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public ProfileCreateRequest withLongDescription(String longDescription) {
        this.longDescription = longDescription;
        return this;
    }

    public ProfileCreateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public ProfileCreateRequest withCategoryType(String categoryType) {
        this.categoryType = categoryType;
        return this;
    }

    public ProfileCreateRequest withProfileAsset(AttachAsset profileAsset) {
        this.profileAsset = profileAsset;
        return this;
    }

    /**
     * @param profileAssetUrl the URL of the uploaded profile image; empty for none
     */
    public ProfileCreateRequest withProfileAsset(String profileAssetUrl) {
        // StringUtils.isEmpty is true for both null and "", so either one clears the picture. A
        // blank " " is not empty and still becomes an asset. Passing a literal null does not
        // compile, because it matches both overloads.
        this.profileAsset = StringUtils.isEmpty(profileAssetUrl) ? null : AttachAsset.create(profileAssetUrl);
        return this;
    }

    public ProfileCreateRequest withBannerAssets(List<AttachAsset> bannerAssets) {
        this.bannerAssets = bannerAssets;
        return this;
    }

    public ProfileCreateRequest withProfileAttributes(Map<String, String> profileAttributes) {
        this.profileAttributes = profileAttributes;
        return this;
    }

    public ProfileCreateRequest addAttribute(String name, String value) {
        return addAttribute(new AttributeDTO().withName(name).withValue(value));
    }

    public ProfileCreateRequest addAttribute(AttributeDTO attribute) {
        // Drops any entry whose non-null name equals the new one, then appends, so the latest
        // value wins and moves to the end: [a=1, b=2] plus a=3 gives [b=2, a=3]. Entries with a
        // null name never match, so several can accumulate.
        attributes.removeIf(item -> item.getName() != null && item.getName().equals(attribute.getName()));
        attributes.add(attribute);
        return this;
    }
}
