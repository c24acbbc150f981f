/*
 * Defines three registered charge statuses as constants. When each is created, it registers under
 * its key in the EnumType registry for this class, so EnumType.getInstance with this class and
 * "ROLLBACK" returns ROLLBACK. compareTo sorts the statuses by their order values 1 to 3.
 */
package io.lanrara.commerce.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Status of a mileage charge: calculated, then processed or rolled back.
 */
public class CeragemMileageChargeStatusType extends EnumType<CeragemMileageChargeStatusType> {

    public static final CeragemMileageChargeStatusType CALCULATED = new CeragemMileageChargeStatusType(1, "CALCULATED", "Calculated", "정산", "global.type.ceragem.mileage.charge.status.calculated");
    public static final CeragemMileageChargeStatusType PROCESSED = new CeragemMileageChargeStatusType(2, "PROCESSED", "Processed", "지급 완료", "global.type.ceragem.mileage.charge.status.processed");
    public static final CeragemMileageChargeStatusType ROLLBACK = new CeragemMileageChargeStatusType(3, "ROLLBACK", "Rollback", "지급 취소", "global.type.ceragem.mileage.charge.status.rollback");

    /**
     * Public, so further statuses can be added; a new instance with a key already in use replaces
     * the registered one.
     */
    public CeragemMileageChargeStatusType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    /**
     * Sets no key, so this instance is not registered and cannot be found by getInstance.
     */
    private CeragemMileageChargeStatusType() {
    }
}
