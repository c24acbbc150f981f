/*
 * Defines the access levels a menu item can require as extensible enum constants, ordered 10, 20
 * and 30. The item DTO's default value refers to NOT_SECURED by name, so renaming that constant
 * breaks the default.
 */
package io.lanrara.cms.menu.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 메뉴 접근 보안 종류
 */
public class MenuSecureType extends EnumType<MenuSecureType> {

    public static final MenuSecureType NOT_SECURED = new MenuSecureType(10, "NOT_SECURED", "NotSecured", "제한 없음", "not.secured");
    public static final MenuSecureType LOGGED_IN = new MenuSecureType(20, "LOGGED_IN", "LoggedIn", "로그인 사용자", "logged.in");
    public static final MenuSecureType CUSTOMER_ROLE = new MenuSecureType(30, "CUSTOMER_ROLE", "CustomerRole", "고객 역할", "customer.role");

    public MenuSecureType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private MenuSecureType() {
    }
}
