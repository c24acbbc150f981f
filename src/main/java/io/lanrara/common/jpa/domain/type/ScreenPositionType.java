/*
 * Defines where a popup sits on the screen, the centre or one of the four corners, as EnumType
 * constants with a key, display name, Korean description and message key.
 */
package io.lanrara.common.jpa.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 팝업이 화면에 놓이는 위치
 */
public class ScreenPositionType extends EnumType<ScreenPositionType> {

    /**
     * Orders run from 10 to 50 in steps of ten: CENTER first, then top-left, top-right,
     * bottom-left and bottom-right.
     */
    public static final ScreenPositionType CENTER = new ScreenPositionType(10, "CENTER", "Center", "가운데", "screen.position.center");
    public static final ScreenPositionType TOP_LEFT = new ScreenPositionType(20, "TOP_LEFT", "TopLeft", "왼쪽 위", "screen.position.top.left");
    public static final ScreenPositionType TOP_RIGHT = new ScreenPositionType(30, "TOP_RIGHT", "TopRight", "오른쪽 위", "screen.position.top.right");
    public static final ScreenPositionType BOTTOM_LEFT = new ScreenPositionType(40, "BOTTOM_LEFT", "BottomLeft", "왼쪽 아래", "screen.position.bottom.left");
    public static final ScreenPositionType BOTTOM_RIGHT = new ScreenPositionType(50, "BOTTOM_RIGHT", "BottomRight", "오른쪽 아래", "screen.position.bottom.right");

    public ScreenPositionType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private ScreenPositionType() {
    }
}
