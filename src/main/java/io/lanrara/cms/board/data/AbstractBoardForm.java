package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.ArticleManageType;
import io.lanrara.cms.board.service.type.BoardAuthType;
import io.lanrara.common.util.EnumTypeUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The part the board create and update requests share: the permission of each managed action.
 */
@Getter
@Setter
public abstract class AbstractBoardForm implements Serializable {

    /**
     * Permission per managed action (ArticleManageType type, for example "LISTVIEW").
     */
    private Map<String, BoardAuthDTO> auths = new LinkedHashMap<>();

    /**
     * Sets the permission of one action; the tags (customer roles) apply to CUSTOMER_ROLE only.
     */
    public AbstractBoardForm addBoardAuth(String articleManageType, String boardAuthType, String... tags) {
        BoardAuthDTO auth = new BoardAuthDTO();
        auth.setArticleManageType(EnumTypeUtil.getEnumType(ArticleManageType.class, articleManageType));
        auth.setBoardAuthType(EnumTypeUtil.getEnumType(BoardAuthType.class, boardAuthType, BoardAuthType.ALL));
        auth.setTags(tags == null ? new String[0] : tags);
        auths.put(articleManageType, auth);
        return this;
    }
}
