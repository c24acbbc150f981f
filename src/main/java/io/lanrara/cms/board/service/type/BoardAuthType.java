/*
 * EnumType constants for who may perform a board action, ordered from ALL at 10 to NOT_PERMITTED
 * at 70 in steps of ten.
 */
package io.lanrara.cms.board.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 게시판 동작별 권한 종류
 */
public class BoardAuthType extends EnumType<BoardAuthType> {

    public static final BoardAuthType ALL = new BoardAuthType(10, "ALL", "All", "전체", "all");
    public static final BoardAuthType LOGGED_IN = new BoardAuthType(20, "LOGGED_IN", "LoggedIn", "로그인 사용자", "logged.in");
    public static final BoardAuthType CUSTOMER_ROLE = new BoardAuthType(30, "CUSTOMER_ROLE", "CustomerRole", "고객 역할", "customer.role");
    public static final BoardAuthType OWNED = new BoardAuthType(40, "OWNED", "Owned", "작성자 본인", "owned");
    public static final BoardAuthType MANAGER_ONLY = new BoardAuthType(50, "MANAGER_ONLY", "ManagerOnly", "게시판 관리자", "manager.only");
    /**
     * CUSTOM has no counterpart in CommentAuthType, CreateAuthType or ReadAuthType, each of which
     * offers a subset of the other names here under its own class.
     */
    public static final BoardAuthType CUSTOM = new BoardAuthType(60, "CUSTOM", "Custom", "사용자 정의", "custom");
    public static final BoardAuthType NOT_PERMITTED = new BoardAuthType(70, "NOT_PERMITTED", "NotPermitted", "허용 안함", "not.permitted");

    public BoardAuthType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private BoardAuthType() {
    }
}
