/*
 * EnumType constants for who may write an article, at orders 10 to 40 from ALL to MANAGER_ONLY.
 */
package io.lanrara.cms.board.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 게시물 작성 권한
 */
public class CreateAuthType extends EnumType<CreateAuthType> {

    /**
     * These four share their type codes and message keys with BoardAuthType values but are
     * separate classes; MANAGER_ONLY sits at 40 here versus 50 there.
     */
    public static final CreateAuthType ALL = new CreateAuthType(10, "ALL", "All", "전체", "all");
    public static final CreateAuthType LOGGED_IN = new CreateAuthType(20, "LOGGED_IN", "LoggedIn", "로그인 사용자", "logged.in");
    public static final CreateAuthType CUSTOMER_ROLE = new CreateAuthType(30, "CUSTOMER_ROLE", "CustomerRole", "고객 역할", "customer.role");
    public static final CreateAuthType MANAGER_ONLY = new CreateAuthType(40, "MANAGER_ONLY", "ManagerOnly", "게시판 관리자", "manager.only");

    public CreateAuthType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private CreateAuthType() {
    }
}
