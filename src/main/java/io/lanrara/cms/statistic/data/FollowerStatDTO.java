package io.lanrara.cms.statistic.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * FollowerStatDTO
 */
@Getter
@Setter
public class FollowerStatDTO implements Serializable {

    private String nickname;
    private Integer count;
}
