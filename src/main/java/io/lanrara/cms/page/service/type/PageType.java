package io.lanrara.cms.page.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 페이지 종류
 */
public class PageType extends EnumType<PageType> {

    public static final PageType CONTENT = new PageType(10, "CONTENT", "Content", "콘텐츠", "content");
    public static final PageType LANDING = new PageType(20, "LANDING", "Landing", "랜딩", "landing");
    public static final PageType EVENT = new PageType(30, "EVENT", "Event", "이벤트", "event");

    public PageType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private PageType() {
    }
}
