package io.lanrara.cms.page.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 페이지 종류: a page has a url of its own (the content type screen shows the url field for it only); content is shown
 * inside other pages.
 */
public class PageType extends EnumType<PageType> {

    public static final PageType PAGE = new PageType(10, "PAGE", "Page", "페이지", "page");
    public static final PageType CONTENT = new PageType(20, "CONTENT", "Content", "콘텐츠", "content");

    public PageType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private PageType() {
    }
}
