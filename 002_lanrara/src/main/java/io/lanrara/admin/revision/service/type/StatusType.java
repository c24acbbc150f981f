/*
 * Defines three status constants, ACTIVE, HIDDEN and APPROVED, on the shared EnumType base, each
 * with an order, a key, a display name, a description and a message key.
 */
package io.lanrara.admin.revision.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Types for status information
 *
 */
public class StatusType extends EnumType<StatusType> {

    /**
     * 사용 여부
     */
    public static final StatusType ACTIVE = new StatusType(1, "ACTIVE", "Active", "사용 여부", "active");

    /**
     * 숨김 여부
     */
    public static final StatusType HIDDEN = new StatusType(100, "HIDDEN", "Hidden", "숨김 여부", "hidden");

    /**
     * 승인 여부
     */
    public static final StatusType APPROVED = new StatusType(200, "APPROVED", "APPROVED", "승인 여부", "approved");

    /**
     * Hands all five values to EnumType unchanged; being public, it lets other code define
     * statuses beyond these three.
     */
    public StatusType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private StatusType() {
    }
}
