/*
 * EnumType constants for who may comment: ALL, LOGGED_IN, CUSTOMER_ROLE and NOT_PERMITTED at
 * orders 10 to 40.
 */
package io.lanrara.cms.board.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 댓글 권한
 */
public class CommentAuthType extends EnumType<CommentAuthType> {

    public static final CommentAuthType ALL = new CommentAuthType(10, "ALL", "All", "전체", "all");
    public static final CommentAuthType LOGGED_IN = new CommentAuthType(20, "LOGGED_IN", "LoggedIn", "로그인 사용자", "logged.in");
    public static final CommentAuthType CUSTOMER_ROLE = new CommentAuthType(30, "CUSTOMER_ROLE", "CustomerRole", "고객 역할", "customer.role");
    /**
     * NOT_PERMITTED is at 40 here but at 70 in BoardAuthType, so an order is only comparable
     * within one type.
     */
    public static final CommentAuthType NOT_PERMITTED = new CommentAuthType(40, "NOT_PERMITTED", "NotPermitted", "허용 안함", "not.permitted");

    public CommentAuthType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private CommentAuthType() {
    }
}
