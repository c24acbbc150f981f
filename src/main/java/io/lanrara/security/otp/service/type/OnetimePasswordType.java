/*
 * A fixed set of one-time-password purposes built on EnumType. Each constant passes its order,
 * type code, friendly name, description and message key to the superclass, in that order.
 */
package io.lanrara.security.otp.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Purpose of a one-time password.
 */
public class OnetimePasswordType extends EnumType<OnetimePasswordType> {

    public static final OnetimePasswordType ONETIME_PASSWORD = new OnetimePasswordType(1, "ONETIME_PASSWORD", "Onetime password", "2단계 인증", "global.type.otp.onetime.password");
    public static final OnetimePasswordType FIND_ADMIN = new OnetimePasswordType(2, "FIND_ADMIN", "Find admin", "관리자 아이디/비밀번호 찾기", "global.type.otp.find.admin");

    /**
     * The constructor is public, so values beyond the two constants can be created elsewhere.
     */
    public OnetimePasswordType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private OnetimePasswordType() {
    }
}
