package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupRoleUpdateRequest
 */
@Getter
@Setter
public class GroupRoleUpdateRequest implements Serializable {

    private List<Long> groupBoardIds = new ArrayList<>();

    private Long id;
    private String groupAlias;
    private String name;
    private String description;
    private boolean memberAdmin;
    private boolean boardAdmin;
    private boolean defaultRole;
    private String boardAliases;
    private AttachAsset asset;
    private Long groupId;
    private String icon;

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

    public GroupRoleUpdateRequest withBoardAliases(String boardAliases) {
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

    public GroupRoleUpdateRequest withIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public GroupRoleUpdateRequest addGroupBoardId(Long groupBoardId) {
        groupBoardIds.add(groupBoardId);
        return this;
    }
}
