package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupRoleDTO
 */
@Getter
@Setter
public class GroupRoleDTO implements Serializable {

    private Long id;
    private String name;
    private String boardAdmin;
    private String memberAdmin;
    private String masterRole;
    private String defaultRole;
    private String description;
    private AttachAsset asset;
    private String icon;
    private List<GroupBoardDTO> groupBoards;
    private String assetKey;
    private String assetUrl;
    private String fileSize;
}
