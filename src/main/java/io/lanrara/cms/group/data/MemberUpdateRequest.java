/*
 * Carries the changes to an existing member, named by id within the group named by alias: a new
 * nickname and profile image. Each value is set through a chained with method that assigns one
 * field and returns the same instance.
 */
package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * MemberUpdateRequest
 */
@Getter
@Setter
public class MemberUpdateRequest implements Serializable {

    private Long id;
    private String groupAlias;
    private String nickname;
    private AttachAsset asset;

    public MemberUpdateRequest withId(Long id) {
        this.id = id;
        return this;
    }

    public MemberUpdateRequest withGroupAlias(String groupAlias) {
        this.groupAlias = groupAlias;
        return this;
    }

    public MemberUpdateRequest withNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public MemberUpdateRequest withAsset(AttachAsset asset) {
        this.asset = asset;
        return this;
    }
}
