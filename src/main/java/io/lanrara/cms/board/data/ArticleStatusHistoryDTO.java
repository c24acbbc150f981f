/*
 * Describes one status change of an article as a serializable Lombok bean. The AdminField orders
 * 1, 100, 200, 300 and 400 set the field and column order on the admin screen. Every annotated
 * field except the id is marked read-only, so a history row is shown there but not edited, and
 * articleId carries no screen annotation at all.
 */
package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.ArticleStatusType;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * One change of an article's status (on a board that approves its articles), with the reason
 * given, as the article's status tab lists it.
 */
@Getter
@Setter
@AdminEntity(name = "ArticleStatusHistory")
public class ArticleStatusHistoryDTO implements Serializable {

    /**
     * Record id, the first list column.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * The article whose status changed.
     */
    private Long articleId;

    /**
     * The status recorded by this change, shown through the enumeration named by its full class
     * name; that string must follow the enum if it moves.
     */
    @AdminField(name = "ArticleStatusHistory_ArticleStatusType", order = 100, readOnly = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.cms.board.service.type.ArticleStatusType"), headerField = @HeaderField(order = 100))
    private ArticleStatusType articleStatusType;

    /**
     * Reason text; the header cannot sort by it.
     */
    @AdminField(name = "ArticleStatusHistory_Message", order = 200, readOnly = true, headerField = @HeaderField(order = 200, sortable = false))
    private String message;

    /**
     * Who made the change, as plain text; not sortable.
     */
    @AdminField(name = "ArticleStatusHistory_CreatedBy", order = 300, readOnly = true, headerField = @HeaderField(order = 300, sortable = false))
    private String createdBy;

    /**
     * When the change was made, shown as date and time; unlike message and createdBy, this column
     * stays sortable.
     */
    @AdminField(name = "ArticleStatusHistory_CreatedAt", order = 400, readOnly = true, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 400))
    private LocalDateTime createdAt;
}
