/*
 * EnumType constants for the form an article takes on a board: COMMON, NOTICE, MEMO and PHOTO,
 * with orders 10, 20, 30 and 40.
 */
package io.lanrara.cms.board.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 게시판의 게시물 형태
 */
public class ArticleType extends EnumType<ArticleType> {

    public static final ArticleType COMMON = new ArticleType(10, "COMMON", "Common", "일반", "common");
    public static final ArticleType NOTICE = new ArticleType(20, "NOTICE", "Notice", "알림", "notice");
    public static final ArticleType MEMO = new ArticleType(30, "MEMO", "Memo", "한줄", "memo");
    public static final ArticleType PHOTO = new ArticleType(40, "PHOTO", "Photo", "포토", "photo");

    /**
     * Public constructor passing all five values straight to EnumType, so callers can add further
     * article types.
     */
    public ArticleType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private ArticleType() {
    }
}
