package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kind of site a user signs in to.
 */
public class SiteType extends EnumType<SiteType> {

    private static final long serialVersionUID = 1L;

    /**
     * The admin console.
     */
    public static final SiteType ADMIN = new SiteType(1, "ADMIN", "Admin", "관리자 사이트", "global.type.site.type.admin");

    /**
     * The service sites of the tenants.
     */
    public static final SiteType FRONT = new SiteType(2, "FRONT", "Front", "서비스 사이트", "global.type.site.type.front");

    public SiteType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private SiteType() {
    }
}
