/*
 * Defines READ and ALL permission constants on the EnumType base; ALL has the lower order and
 * lists READ as its sub-type.
 */
package io.lanrara.tenant.security.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Types for permission information
 *
 */
public class PermissionType extends EnumType<PermissionType> {

    /**
     * READ must come first: ALL's initializer passes it to addSubTypes, and static fields
     * initialize in textual order.
     */
    public static final PermissionType READ = new PermissionType(20, "READ", "Read", "읽기 권한", "global.type.permission.type.read");
    /**
     * All Permission including tree structure
     */
    public static final PermissionType ALL = new PermissionType(10, "ALL", "All", "모든 권한", "global.type.permission.type.all")
            .addSubTypes(READ);

    public PermissionType(int order, String key, String value, String description, String messageKey) {
        super(order, key, value, description, messageKey);
    }

}
