package io.lanrara.common.web.request.data;

import java.io.Serializable;

/**
 * Page of a list: the zero-based page number and the number of items in a page.
 */
public class PagingCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int DEFAULT_PAGE_SIZE = 20;

    private int page = 0;

    private int pageSize = DEFAULT_PAGE_SIZE;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = Math.max(page, 0);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize > 0 ? pageSize : DEFAULT_PAGE_SIZE;
    }

    /**
     * @return index of the first item of the page
     */
    public int getOffset() {
        return page * pageSize;
    }
}
