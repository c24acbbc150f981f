package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CommunityArticleDTO
 */
@Getter
@Setter
public class CommunityArticleDTO implements Serializable {

}
