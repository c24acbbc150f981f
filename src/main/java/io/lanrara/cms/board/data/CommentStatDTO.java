/*
 * One row of the comment ranking table. The admin annotations give each column its label key, put
 * content first and count second, and turn off sorting and search on both.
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
 * One comment of a ranking: its text and the count it is ranked by (feedbacks or replies).
 */
@Getter
@Setter
@AdminEntity(name = "commentStat", overrideMainActions = {})
public class CommentStatDTO implements Serializable {

    @AdminField(name = "CommentStat_Content", order = 1, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 1, sortable = false, searchable = false))
    private String content;
    // Boxed, so a row may carry a null count.
    @AdminField(name = "CommentStat_Count", order = 2, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 2, sortable = false, searchable = false))
    private Integer count;
}
