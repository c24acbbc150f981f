/*
 * Builds and parses the text record ids of group boards and their articles, joining the parts with
 * SEPARATOR. create makes the text, and get splits it back into a DTO whose parts are null when
 * missing or unusable.
 */
package io.lanrara.cms.group.data;

import java.io.Serializable;

import io.lanrara.cms.board.data.CompositeIdDTO;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * The record id of a group board ("groupAlias$$boardAlias") or of an article of a group board
 * ("groupAlias$$boardAlias$$articleId").
 */
@Getter
@Setter
public class GroupCompositeIdDTO implements Serializable {

    public static final String SEPARATOR = "$$";

    private String groupAlias;
    private String boardAlias;
    private Long id;

    public static String create(String groupAlias, String boardAlias) {
        // defaultString turns a null part into an empty one, so create(null, "news") gives
        // "$$news".
        return StringUtils.defaultString(groupAlias) + SEPARATOR + StringUtils.defaultString(boardAlias);
    }

    public static String create(String groupAlias, String boardAlias, Long id) {
        // A null id leaves a trailing separator: create("g", "b", null) gives "g$$b$$".
        return create(groupAlias, boardAlias) + SEPARATOR + (id == null ? "" : String.valueOf(id));
    }

    public static GroupCompositeIdDTO get(String compositeId) {
        GroupCompositeIdDTO dto = new GroupCompositeIdDTO();
        String[] parts = CompositeIdDTO.split(compositeId);
        dto.setGroupAlias(parts.length > 0 ? StringUtils.trimToNull(parts[0]) : null);
        dto.setBoardAlias(parts.length > 1 ? StringUtils.trimToNull(parts[1]) : null);
        // The id is kept only when the third part is all digits: "7" gives 7, while " 7" or "x7"
        // gives null, since this part is not trimmed here.
        dto.setId(parts.length > 2 && NumberUtils.isDigits(parts[2]) ? Long.valueOf(parts[2]) : null);
        return dto;
    }
}
