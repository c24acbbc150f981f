/*
 * EnumType constants for which boards feed the popular-article selection, ALL at order 10 and
 * SELECTED at 20, whose descriptions name the whole set of boards and the chosen boards.
 */
package io.lanrara.cms.board.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 인기 게시물 대상 선정 방식
 */
public class PopularArticleTargetType extends EnumType<PopularArticleTargetType> {

    public static final PopularArticleTargetType ALL = new PopularArticleTargetType(10, "ALL", "All", "전체 게시판", "all");
    public static final PopularArticleTargetType SELECTED = new PopularArticleTargetType(20, "SELECTED", "Selected", "선택한 게시판", "selected");

    public PopularArticleTargetType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private PopularArticleTargetType() {
    }
}
