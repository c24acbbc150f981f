/*
 * Carries the changes to a group: its texts, tags, visibility and status flags, images, and a list
 * of named attributes. The with methods each set one field and return the same instance so calls
 * chain. There is no withId, so the id is set through the Lombok setter. Attributes go in through
 * addGroupAttribute, which keeps names unique by dropping an earlier entry with the same name and
 * appending the new one at the end. uploadedAssets, deleteAssets and groupAssets have no with
 * method and start as null.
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
 * GroupUpdateRequest
 */
@Getter
@Setter
public class GroupUpdateRequest implements Serializable {

    /**
     * Starts empty and mutable so addGroupAttribute can remove and append without a null check;
     * replacing it through setGroupAttributes with null makes those calls throw.
     */
    private List<AttributeDTO> groupAttributes = new ArrayList<>();

    private Long id;
    private String name;
    private String categoryType;
    private String description;
    private String externalId;
    private String[] tags;
    /**
     * Primitive flags, here and below for approved, active and showAdminMenu, so any flag never
     * set is sent as false.
     */
    private boolean open;
    private boolean openMemberList;
    private String metaTitle;
    private String metaDescription;
    private AttachAsset banner;
    private List<AttachAsset> uploadedAssets;
    private List<String> deleteAssets;
    private String alias;
    private AttachAsset asset;
    private boolean approved;
    private boolean active;
    private boolean showAdminMenu;
    private List<AttachAsset> groupAssets;

    public GroupUpdateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public GroupUpdateRequest withCategoryType(String categoryType) {
        this.categoryType = categoryType;
        return this;
    }

    public GroupUpdateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public GroupUpdateRequest withExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public GroupUpdateRequest withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public GroupUpdateRequest withOpen(boolean open) {
        this.open = open;
        return this;
    }

    public GroupUpdateRequest withOpenMemberList(boolean openMemberList) {
        this.openMemberList = openMemberList;
        return this;
    }

    public GroupUpdateRequest withMetaTitle(String metaTitle) {
        this.metaTitle = metaTitle;
        return this;
    }

    public GroupUpdateRequest withMetaDescription(String metaDescription) {
        this.metaDescription = metaDescription;
        return this;
    }

    public GroupUpdateRequest withBanner(AttachAsset banner) {
        this.banner = banner;
        return this;
    }

    public GroupUpdateRequest withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public GroupUpdateRequest withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }

    public GroupUpdateRequest withApproved(boolean approved) {
        this.approved = approved;
        return this;
    }

    public GroupUpdateRequest withActive(boolean active) {
        this.active = active;
        return this;
    }

    public GroupUpdateRequest withShowAdminMenu(boolean showAdminMenu) {
        this.showAdminMenu = showAdminMenu;
        return this;
    }

    public GroupUpdateRequest addGroupAttribute(String name, String value) {
        // Wraps the pair in an AttributeDTO and goes through the replacing add below, so a second
        // call with the name "color" replaces the first.
        return addGroupAttribute(new AttributeDTO().withName(name).withValue(value));
    }

    public GroupUpdateRequest addGroupAttribute(AttributeDTO attribute) {
        // Drops every entry whose name equals the new one. For example, adding color=red to [size,
        // color] first leaves [size]. Entries with a null name never match, so null-named
        // attributes accumulate.
        groupAttributes.removeIf(item -> item.getName() != null && item.getName().equals(attribute.getName()));
        // Appended last, so a replaced attribute moves to the end: [size, color=red].
        groupAttributes.add(attribute);
        return this;
    }
}
