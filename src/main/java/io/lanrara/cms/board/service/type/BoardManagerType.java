/*
 * EnumType constants for the rank of a board manager, with MASTER at order 10 ahead of MANAGER at
 * 20; other ranks can be added through the public constructor.
 */
package io.lanrara.cms.board.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 게시판 관리자 종류
 */
public class BoardManagerType extends EnumType<BoardManagerType> {

    public static final BoardManagerType MASTER = new BoardManagerType(10, "MASTER", "Master", "마스터", "master");
    public static final BoardManagerType MANAGER = new BoardManagerType(20, "MANAGER", "Manager", "매니저", "manager");

    public BoardManagerType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private BoardManagerType() {
    }
}
