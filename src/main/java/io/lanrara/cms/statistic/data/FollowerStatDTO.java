/*
 * Supplies rows to the admin list registered as followerStat, whose main actions are overridden
 * with an empty set. Its fields are ordered nickname first, then count.
 */
package io.lanrara.cms.statistic.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * One profile of the follower ranking: its nickname and the followers it gained in the period.
 */
@Getter
@Setter
@AdminEntity(name = "followerStat", overrideMainActions = {})
public class FollowerStatDTO implements Serializable {

    @AdminField(name = "FollowerStat_Nickname", order = 1, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 1, sortable = false, searchable = false))
    private String nickname;
    // An Integer, so a row may carry null rather than zero. Like the nickname, it is marked
    // neither sortable nor searchable in the header.
    @AdminField(name = "FollowerStat_Count", order = 2, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 2, sortable = false, searchable = false))
    private Integer count;
}
