package io.lanrara.cms.whistle.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * WhistlerDTO
 */
@Getter
@Setter
public class WhistlerDTO implements Serializable {

    private String userId;
}
