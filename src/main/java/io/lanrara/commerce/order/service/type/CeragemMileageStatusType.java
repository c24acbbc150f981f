/*
 * Defines four registered status constants whose order values 1 to 4 give their sort order through
 * compareTo. The keys CALCULATED and PROCESSED also appear among the charge statuses, but the
 * registry is kept per class, so a lookup in each class finds only that class's instances.
 */
package io.lanrara.commerce.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Steps a placed mileage goes through: placed, rated, calculated, processed.
 */
public class CeragemMileageStatusType extends EnumType<CeragemMileageStatusType> {

    public static final CeragemMileageStatusType PLACED = new CeragemMileageStatusType(1, "PLACED", "Placed", "접수", "global.type.ceragem.mileage.status.placed");
    public static final CeragemMileageStatusType RATED = new CeragemMileageStatusType(2, "RATED", "Rated", "적립률 지정", "global.type.ceragem.mileage.status.rated");
    public static final CeragemMileageStatusType CALCULATED = new CeragemMileageStatusType(3, "CALCULATED", "Calculated", "정산", "global.type.ceragem.mileage.status.calculated");
    public static final CeragemMileageStatusType PROCESSED = new CeragemMileageStatusType(4, "PROCESSED", "Processed", "지급 완료", "global.type.ceragem.mileage.status.processed");

    public CeragemMileageStatusType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    /**
     * Sets no key, so the instance is not registered.
     */
    private CeragemMileageStatusType() {
    }
}
