package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * MemberDTO
 */
@Getter
@Setter
public class MemberDTO implements Serializable {

    private String assetUrl;
    private String nickname;
    private String userId;
    private Long id;
    private String loginName;
    private AttachAsset asset;
    private String name;
    private String value;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
    private String username;
    private AttachAsset profile;
    private String assetKey;
    private String fileSize;
}
