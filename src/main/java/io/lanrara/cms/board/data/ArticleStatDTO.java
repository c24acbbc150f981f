/*
 * Holds one ranking row, an article title and its count, as a serializable Lombok bean that the
 * admin presentation layer shows from its annotations, with an empty overrideMainActions list.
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
 * One article of a ranking: its title and the count it is ranked by (reads, comments or feedbacks).
 */
@Getter
@Setter
@AdminEntity(name = "articleStat", overrideMainActions = {})
public class ArticleStatDTO implements Serializable {

    // First column, shown as text; the header marks it neither sortable nor searchable.
    @AdminField(name = "ArticleStat_Title", order = 1, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 1, sortable = false, searchable = false))
    private String title;
    // Second column, shown as an integer; like the title, the header cannot sort or search it.
    @AdminField(name = "ArticleStat_Count", order = 2, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 2, sortable = false, searchable = false))
    private Integer count;
}
