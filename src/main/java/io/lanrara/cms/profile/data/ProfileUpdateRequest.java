/*
 * Carries the changes to an existing profile, picked by id, through chained with-methods that each
 * set one field and return this. Here profileAttributes is a single String rather than a map.
 * Assets are split into newly uploaded AttachAssets and a list of strings for assets to delete.
 */
package io.lanrara.cms.profile.data;

import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.Setter;

/**
 * ProfileUpdateRequest
 */
@Getter
@Setter
public class ProfileUpdateRequest implements Serializable {

    /**
     * Begins empty, so addAttribute works on a freshly built request.
     */
    private List<AttributeDTO> attributes = new ArrayList<>();

    private Long id;
    private String name;
    private String description;
    private String longDescription;
    private String categoryType;
    private String[] tags;
    private AttachAsset profileAsset;
    private List<AttachAsset> uploadedAssets;
    private List<String> deleteAssets;
    private String profileAttributes;

    public ProfileUpdateRequest withId(Long id) {
        this.id = id;
        return this;
    }

    public ProfileUpdateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public ProfileUpdateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public ProfileUpdateRequest withLongDescription(String longDescription) {
        this.longDescription = longDescription;
        return this;
    }

    public ProfileUpdateRequest withCategoryType(String categoryType) {
        this.categoryType = categoryType;
        return this;
    }

    public ProfileUpdateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public ProfileUpdateRequest withProfileAsset(AttachAsset profileAsset) {
        this.profileAsset = profileAsset;
        return this;
    }

    /**
     * @param profileAssetUrl the URL of the uploaded profile image; empty for none
     */
    public ProfileUpdateRequest withProfileAsset(String profileAssetUrl) {
        // Both null and "" give no picture, since StringUtils.isEmpty covers both. Any other
        // string, blank included, is wrapped by AttachAsset.create. A literal null argument is
        // ambiguous between the two overloads and does not compile.
        this.profileAsset = StringUtils.isEmpty(profileAssetUrl) ? null : AttachAsset.create(profileAssetUrl);
        return this;
    }

    public ProfileUpdateRequest withUploadedAssets(List<AttachAsset> uploadedAssets) {
        this.uploadedAssets = uploadedAssets;
        return this;
    }

    public ProfileUpdateRequest withDeleteAssets(List<String> deleteAssets) {
        this.deleteAssets = deleteAssets;
        return this;
    }

    public ProfileUpdateRequest withProfileAttributes(String profileAttributes) {
        this.profileAttributes = profileAttributes;
        return this;
    }

    public ProfileUpdateRequest addAttribute(String name, String value) {
        return addAttribute(new AttributeDTO().withName(name).withValue(value));
    }

    public ProfileUpdateRequest addAttribute(AttributeDTO attribute) {
        // Replaces by name: any entry with an equal non-null name is removed before the new one is
        // appended, so [x=1, y=2] plus y=5 gives [x=1, y=5]. A null-named entry never matches and
        // stays.
        attributes.removeIf(item -> item.getName() != null && item.getName().equals(attribute.getName()));
        attributes.add(attribute);
        return this;
    }
}
