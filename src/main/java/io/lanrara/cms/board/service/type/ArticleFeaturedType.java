/*
 * EnumType constants for where a featured article is placed; MAIN has order 10 and BOARD 20, and
 * further places can be made through the public constructor.
 */
package io.lanrara.cms.board.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 추천 게시물 노출 위치
 */
public class ArticleFeaturedType extends EnumType<ArticleFeaturedType> {

    public static final ArticleFeaturedType MAIN = new ArticleFeaturedType(10, "MAIN", "Main", "메인 추천", "main");
    public static final ArticleFeaturedType BOARD = new ArticleFeaturedType(20, "BOARD", "Board", "게시판 추천", "board");

    public ArticleFeaturedType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private ArticleFeaturedType() {
    }
}
