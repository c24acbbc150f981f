package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.ArticleManageType;
import io.lanrara.cms.board.service.type.BoardAuthType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

/**
 * The permission of one managed action of a board, with the customer roles (tags) it is limited to.
 */
@Getter
@Setter
public class BoardAuthDTO implements Serializable {

    private ArticleManageType articleManageType;
    private BoardAuthType boardAuthType;
    private String[] tags;

    /**
     * The tags joined with commas, as the tag list fields take them.
     */
    public String getInlineTags() {
        return tags == null ? null : StringUtils.join(tags, ",");
    }
}
