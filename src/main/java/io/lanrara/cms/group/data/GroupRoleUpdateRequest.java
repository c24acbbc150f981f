/*
 * Carries the changes to an existing group role, named by id, through chained with methods that
 * each set one field and return the same instance. It holds the same fields as
 * GroupRoleCreateRequest plus the id, and has a second withIcon overload that builds the icon from
 * an upload's key, address and size. The board-id and alias lists start empty, and addGroupBoardId
 * appends to whatever list is current. Every icon setter writes the single asset field, so the
 * last call decides the icon.
 */
package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * GroupRoleUpdateRequest
 */
@Getter
@Setter
public class GroupRoleUpdateRequest implements Serializable {

    /**
     * Mutable from the start so addGroupBoardId can append at once.
     */
    private List<Long> groupBoardIds = new ArrayList<>();

    private Long id;
    private String groupAlias;
    private String name;
    private String description;
    /**
     * Primitive flags: a request that never sets one sends false, so an update cannot leave them
     * unset.
     */
    private boolean memberAdmin;
    private boolean boardAdmin;
    private boolean defaultRole;
    private List<String> boardAliases = new ArrayList<>();
    private AttachAsset asset;
    private Long groupId;

    public GroupRoleUpdateRequest withId(Long id) {
        this.id = id;
        return this;
    }

    public GroupRoleUpdateRequest withGroupAlias(String groupAlias) {
        this.groupAlias = groupAlias;
        return this;
    }

    public GroupRoleUpdateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public GroupRoleUpdateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public GroupRoleUpdateRequest withMemberAdmin(boolean memberAdmin) {
        this.memberAdmin = memberAdmin;
        return this;
    }

    public GroupRoleUpdateRequest withBoardAdmin(boolean boardAdmin) {
        this.boardAdmin = boardAdmin;
        return this;
    }

    public GroupRoleUpdateRequest withDefaultRole(boolean defaultRole) {
        this.defaultRole = defaultRole;
        return this;
    }

    public GroupRoleUpdateRequest withBoardAliases(List<String> boardAliases) {
        this.boardAliases = boardAliases;
        return this;
    }

    public GroupRoleUpdateRequest withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }

    public GroupRoleUpdateRequest withGroupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupRoleUpdateRequest withGroupBoardIds(List<Long> groupBoardIds) {
        this.groupBoardIds = groupBoardIds;
        return this;
    }


    public GroupRoleUpdateRequest addGroupBoardId(Long groupBoardId) {
        groupBoardIds.add(groupBoardId);
        return this;
    }

    /**
     * Sets the icon from its address alone.
     */
    public GroupRoleUpdateRequest withIcon(String assetUrl) {
        this.asset = AttachAsset.create(assetUrl);
        return this;
    }

    /**
     * Sets the icon from the uploaded file's key, address and size (in bytes, as text); no
     * address means no icon.
     */
    public GroupRoleUpdateRequest withIcon(String assetKey, String assetUrl, String fileSize) {
        // When create yields null, the key and size are skipped and asset is set to null below,
        // which also clears any icon set earlier.
        AttachAsset icon = AttachAsset.create(assetUrl);
        if (icon != null) {
            // isDigits accepts only non-empty runs of digits, so "2048" gives 2048 while "2 KB",
            // "-1", "" or null give a null size. A digit string too long for a long still passes
            // the check and then makes Long.valueOf throw.
            icon.withAssetKey(assetKey).withFileSize(NumberUtils.isDigits(fileSize) ? Long.valueOf(fileSize) : null);
        }
        this.asset = icon;
        return this;
    }
}
