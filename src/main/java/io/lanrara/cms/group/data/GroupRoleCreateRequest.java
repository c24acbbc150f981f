/*
 * Collects the fields of a new group role through chained with methods, each of which sets one
 * field and returns the same instance. The role names its group by alias or by id, and its boards
 * by a list of ids or a list of aliases; both lists start empty rather than null. addGroupBoardId
 * appends to whichever id list is current, so after withGroupBoardIds it writes into the caller's
 * list. withIcon and withAsset both write the single asset field, so the last call decides the
 * icon.
 */
package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupRoleCreateRequest
 */
@Getter
@Setter
public class GroupRoleCreateRequest implements Serializable {

    /**
     * Starts as an empty mutable list so addGroupBoardId can append without a prior setter call;
     * passing null to withGroupBoardIds makes a later add throw.
     */
    private List<Long> groupBoardIds = new ArrayList<>();

    private String groupAlias;
    private String name;
    private String description;
    /**
     * The three flags are primitives, so any flag never set is sent as false.
     */
    private boolean memberAdmin;
    private boolean boardAdmin;
    private boolean defaultRole;
    private List<String> boardAliases = new ArrayList<>();
    private AttachAsset asset;
    private Long groupId;

    public GroupRoleCreateRequest withGroupAlias(String groupAlias) {
        this.groupAlias = groupAlias;
        return this;
    }

    public GroupRoleCreateRequest withName(String name) {
        this.name = name;
        return this;
    }

    public GroupRoleCreateRequest withDescription(String description) {
        this.description = description;
        return this;
    }

    public GroupRoleCreateRequest withMemberAdmin(boolean memberAdmin) {
        this.memberAdmin = memberAdmin;
        return this;
    }

    public GroupRoleCreateRequest withBoardAdmin(boolean boardAdmin) {
        this.boardAdmin = boardAdmin;
        return this;
    }

    public GroupRoleCreateRequest withDefaultRole(boolean defaultRole) {
        this.defaultRole = defaultRole;
        return this;
    }

    public GroupRoleCreateRequest withBoardAliases(List<String> boardAliases) {
        this.boardAliases = boardAliases;
        return this;
    }

    public GroupRoleCreateRequest withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }

    public GroupRoleCreateRequest withGroupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupRoleCreateRequest withGroupBoardIds(List<Long> groupBoardIds) {
        this.groupBoardIds = groupBoardIds;
        return this;
    }


    public GroupRoleCreateRequest addGroupBoardId(Long groupBoardId) {
        groupBoardIds.add(groupBoardId);
        return this;
    }

    /**
     * Sets the icon from its address alone.
     */
    public GroupRoleCreateRequest withIcon(String assetUrl) {
        // Builds the asset from the address only, sets no key or size, and replaces any asset
        // given earlier through withAsset.
        this.asset = AttachAsset.create(assetUrl);
        return this;
    }
}
