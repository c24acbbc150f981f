/*
 * EnumType constants for who may read an article, ALL, LOGGED_IN, CUSTOMER_ROLE and OWNED at
 * orders 10 to 40.
 */
package io.lanrara.cms.board.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 게시물 읽기 권한
 */
public class ReadAuthType extends EnumType<ReadAuthType> {

    public static final ReadAuthType ALL = new ReadAuthType(10, "ALL", "All", "전체", "all");
    public static final ReadAuthType LOGGED_IN = new ReadAuthType(20, "LOGGED_IN", "LoggedIn", "로그인 사용자", "logged.in");
    public static final ReadAuthType CUSTOMER_ROLE = new ReadAuthType(30, "CUSTOMER_ROLE", "CustomerRole", "고객 역할", "customer.role");
    /**
     * OWNED keeps the same order, 40, as OWNED in BoardAuthType, though the two are separate
     * classes.
     */
    public static final ReadAuthType OWNED = new ReadAuthType(40, "OWNED", "Owned", "작성자 본인", "owned");

    public ReadAuthType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private ReadAuthType() {
    }
}
