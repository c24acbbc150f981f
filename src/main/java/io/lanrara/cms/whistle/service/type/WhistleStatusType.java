package io.lanrara.cms.whistle.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 신고 처리 상태. 상태마다 다음 처리(블라인드 / 해제)가 가능한지 여부를 함께 가진다.
 */
public class WhistleStatusType extends EnumType<WhistleStatusType> {

    public static final WhistleStatusType RECEIVED = new WhistleStatusType(10, "RECEIVED", "Received", "접수", "received", true, true, false);
    public static final WhistleStatusType BLINDED = new WhistleStatusType(20, "BLINDED", "Blinded", "블라인드", "blinded", true, false, true);
    public static final WhistleStatusType CLEARED = new WhistleStatusType(30, "CLEARED", "Cleared", "블라인드 해제", "cleared", true, true, false);

    /**
     * Whether an admin can still act on a target in this status.
     */
    private boolean hasNextProcess;

    /**
     * Whether the blind action is offered in this status.
     */
    private boolean hasBlindProcess;

    /**
     * Whether lifting the blind is offered in this status (only a blinded target).
     */
    private boolean hasClearProcess;

    public WhistleStatusType(int order, String type, String friendlyType, String description, String messageKey,
                             boolean hasNextProcess, boolean hasBlindProcess, boolean hasClearProcess) {
        super(order, type, friendlyType, description, messageKey);
        this.hasNextProcess = hasNextProcess;
        this.hasBlindProcess = hasBlindProcess;
        this.hasClearProcess = hasClearProcess;
    }

    private WhistleStatusType() {
    }

    public boolean isHasNextProcess() {
        return hasNextProcess;
    }

    public boolean isHasBlindProcess() {
        return hasBlindProcess;
    }

    /**
     * Whether a target in this status is hidden from the front site: the status that can be cleared.
     */
    public boolean isBlinded() {
        return hasClearProcess;
    }

    public boolean isHasClearProcess() {
        return hasClearProcess;
    }
}
