/*
 * Carries a new group member: the group by alias, the user by id, the member's nickname in that
 * group and a profile image. Each value is set through a chained with method that assigns one
 * field and returns the same instance.
 */
package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * MemberCreateRequest
 */
@Getter
@Setter
public class MemberCreateRequest implements Serializable {

    private String groupAlias;
    private String userId;
    private String nickname;
    private AttachAsset asset;

    public MemberCreateRequest withGroupAlias(String groupAlias) {
        this.groupAlias = groupAlias;
        return this;
    }

    public MemberCreateRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public MemberCreateRequest withNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public MemberCreateRequest withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }
}
