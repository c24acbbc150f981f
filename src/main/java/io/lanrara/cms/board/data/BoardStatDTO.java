/*
 * Holds one day's row of board statistics as a serializable Lombok bean that the admin screen
 * shows from its annotations, with an empty overrideMainActions list.
 */
package io.lanrara.cms.board.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * The articles written on a board on one day (yyyy-MM-dd) and the comments written on them that day.
 */
@Getter
@Setter
@AdminEntity(name = "boardStat", overrideMainActions = {})
public class BoardStatDTO implements Serializable {

    // Kept as text in yyyy-MM-dd form yet shown as a DATE field; not sortable, and the only column
    // not marked unsearchable.
    @AdminField(name = "BoardStat_DateAt", order = 1, fieldType = PresentationFieldType.DATE,
            headerField = @HeaderField(order = 1, sortable = false))
    private String dateAt;
    // Counts are Integer, so a row can hold null rather than 0; neither count column can be sorted
    // or searched from the header.
    @AdminField(name = "BoardStat_ArticleCount", order = 2, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 2, sortable = false, searchable = false))
    private Integer articleCount;
    @AdminField(name = "BoardStat_CommentCount", order = 3, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 3, sortable = false, searchable = false))
    private Integer commentCount;
}
