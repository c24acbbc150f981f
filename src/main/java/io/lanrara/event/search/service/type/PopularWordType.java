package io.lanrara.event.search.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * How a popular word is chosen: counted from searches or fixed by an admin.
 */
public class PopularWordType extends EnumType<PopularWordType> {

    public static final PopularWordType AUTO = new PopularWordType(1, "AUTO", "Auto", "자동", "global.type.popular.word.auto");
    public static final PopularWordType MANUAL = new PopularWordType(2, "MANUAL", "Manual", "수동", "global.type.popular.word.manual");

    public PopularWordType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private PopularWordType() {
    }
}
