/*
 * Builds and parses a board article's composite id: create joins alias and id with the separator,
 * and get splits it back.
 */
package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * The record id of an article of a board: "boardAlias$$articleId".
 */
@Getter
@Setter
public class BoardCompositeIdDTO implements Serializable {

    public static final String SEPARATOR = "$$";

    private String boardAlias;
    private Long id;

    public static String create(String boardAlias, Long id) {
        // A null alias or id becomes empty text: create(null, 7) gives "$$7" and create("news",
        // null) gives "news$$".
        return StringUtils.defaultString(boardAlias) + SEPARATOR + (id == null ? "" : String.valueOf(id));
    }

    public static BoardCompositeIdDTO get(String compositeId) {
        BoardCompositeIdDTO dto = new BoardCompositeIdDTO();
        // Splits at the last separator, so "a$$b$$12" gives alias "a$$b" and id 12; a blank alias
        // becomes null, and text with no separator keeps it whole as the alias.
        dto.setBoardAlias(StringUtils.trimToNull(StringUtils.substringBeforeLast(compositeId, SEPARATOR)));
        String id = StringUtils.substringAfterLast(compositeId, SEPARATOR);
        dto.setId(NumberUtils.isDigits(id) ? Long.valueOf(id) : null);
        return dto;
    }
}
