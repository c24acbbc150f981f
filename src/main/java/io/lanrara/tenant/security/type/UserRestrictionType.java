/*
 * Lists the kinds of admin user restriction as constants on the shared EnumType base; IP_ADDRESS,
 * order 1, is the only kind and carries a message key for its label.
 */
package io.lanrara.tenant.security.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kind of restriction put on an admin user.
 */
public class UserRestrictionType extends EnumType<UserRestrictionType> {

    public static final UserRestrictionType IP_ADDRESS = new UserRestrictionType(1, "IP_ADDRESS", "IP address", "IP 주소 제한", "global.type.user.restriction.ip.address");

    public UserRestrictionType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private UserRestrictionType() {
    }
}
