/*
 * EnumType constants for the kinds of board, with GENERAL, BOARD, ADMIN, GROUP and COMMUNITY at
 * orders 10 through 50; PostSearchForm filters posts by one of them.
 */
package io.lanrara.cms.board.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 게시판 종류
 */
public class BoardType extends EnumType<BoardType> {

    public static final BoardType GENERAL = new BoardType(10, "GENERAL", "General", "일반 게시판", "general");
    /**
     * BOARD shares its type code, display name and message key with ArticleFeaturedType.BOARD, but
     * the two are separate classes.
     */
    public static final BoardType BOARD = new BoardType(20, "BOARD", "Board", "게시판", "board");
    public static final BoardType ADMIN = new BoardType(30, "ADMIN", "Admin", "관리자 게시판", "admin");
    public static final BoardType GROUP = new BoardType(40, "GROUP", "Group", "그룹 게시판", "group");
    public static final BoardType COMMUNITY = new BoardType(50, "COMMUNITY", "Community", "커뮤니티 게시판", "community");

    public BoardType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private BoardType() {
    }
}
