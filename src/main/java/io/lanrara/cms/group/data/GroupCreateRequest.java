/*
 * Collects the data for creating a group: tenant alias, alias, name, texts, category, SEO meta,
 * flags, owner details, tags, images and custom attributes. Fields are set through Lombok setters
 * or the fluent with methods, which store their argument as given and return this.
 * addGroupAttribute keeps the attribute list to one entry per non-null name.
 */
package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupCreateRequest
 */
@Getter
@Setter
public class GroupCreateRequest implements Serializable {

    /**
     * Starts as an empty list, so addGroupAttribute can be called at once; groupAssets has no such
     * start and is null until set.
     */
    private List<AttributeDTO> groupAttributes = new ArrayList<>();

    private String tenantAlias;
    private String alias;
    private String name;
    /**
     * A banner text is carried next to the AttachAsset asset below; in GroupDTO the field labelled
     * Group_Banner is the asset.
     */
    private String banner;
    private String description;
    private String categoryType;
    private String metaTitle;
    private String metaDescription;
    private String externalId;
    /**
     * These two flags are primitives and read false unless set, while approved and showAdminMenu
     * below are Boolean and can stay null.
     */
    private boolean open;
    private boolean openMemberList;
    private String userId;
    private String nickname;
    private String[] tags;
    private AttachAsset asset;
    private List<AttachAsset> groupAssets;
    private String user;
    private Boolean approved;
    private Boolean showAdminMenu;

    public GroupCreateRequest withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public GroupCreateRequest withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public GroupCreateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public GroupCreateRequest withBanner(String banner) {
        this.banner = banner;
        return this;
    }

    public GroupCreateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public GroupCreateRequest withCategoryType(String categoryType) {
        this.categoryType = categoryType;
        return this;
    }

    public GroupCreateRequest withMetaTitle(String metaTitle) {
        this.metaTitle = metaTitle;
        return this;
    }

    public GroupCreateRequest withMetaDescription(String metaDescription) {
        this.metaDescription = metaDescription;
        return this;
    }

    public GroupCreateRequest withExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public GroupCreateRequest withOpen(boolean open) {
        this.open = open;
        return this;
    }

    public GroupCreateRequest withOpenMemberList(boolean openMemberList) {
        this.openMemberList = openMemberList;
        return this;
    }

    public GroupCreateRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GroupCreateRequest withNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public GroupCreateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public GroupCreateRequest withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }

    /**
     * The list passed in is kept itself, not copied.
     */
    public GroupCreateRequest withGroupAssets(List<AttachAsset> groupAssets) {
        this.groupAssets = groupAssets;
        return this;
    }

    public GroupCreateRequest withUser(String user) {
        this.user = user;
        return this;
    }

    public GroupCreateRequest withApproved(Boolean approved) {
        this.approved = approved;
        return this;
    }

    public GroupCreateRequest withShowAdminMenu(Boolean showAdminMenu) {
        this.showAdminMenu = showAdminMenu;
        return this;
    }

    public GroupCreateRequest addGroupAttribute(String name, String value) {
        // Wraps the pair in an AttributeDTO and passes it on, so the same replace-by-name rule
        // applies.
        return addGroupAttribute(new AttributeDTO().withName(name).withValue(value));
    }

    public GroupCreateRequest addGroupAttribute(AttributeDTO attribute) {
        // Any entry already holding the same name is dropped before the new one is appended.
        // Adding color=red and then color=blue therefore leaves one color=blue entry, moved to the
        // end. Entries with a null name are not removed here and can pile up.
        groupAttributes.removeIf(item -> item.getName() != null && item.getName().equals(attribute.getName()));
        groupAttributes.add(attribute);
        return this;
    }
}
