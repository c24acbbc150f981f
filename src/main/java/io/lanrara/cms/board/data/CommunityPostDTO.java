package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CommunityPostDTO
 */
@Getter
@Setter
public class CommunityPostDTO implements Serializable {

}
