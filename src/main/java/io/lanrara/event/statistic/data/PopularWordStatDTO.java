/*
 * Carries one row of the popular word ranking: a word and its search count. Neither column is
 * sortable or searchable, and the entity passes an empty overrideMainActions array.
 */
package io.lanrara.event.statistic.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * How often a popular word was searched in a period (one row of the popular word ranking).
 */
@Getter
@Setter
@AdminEntity(name = "popularWordStat", overrideMainActions = {})
public class PopularWordStatDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    // Reuses PopularWordDTO's PopularWord_Word label key.
    @AdminField(name = "PopularWord_Word", order = 1, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 1, sortable = false, searchable = false))
    private String word;

    // Boxed Integer: null when unset, at most 2147483647.
    @AdminField(name = "PopularWordStat_Count", order = 2, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 2, sortable = false, searchable = false))
    private Integer count;
}
