package io.lanrara.common.web.response;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.request.data.SearchForm;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * The body of a list response: one page of items with the search form that asked for it, the
 * paging figures, or the error.
 *
 * @param <T> type of the items
 * @param <F> type of the search form
 */
public class ResponseListWrapper<T, F extends SearchForm> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> list = new ArrayList<>();

    private F searchForm;

    private int page;

    private int pageSize;

    private Integer totalCount = 0;

    private int totalPage;

    private ErrorDTO error;

    public ResponseListWrapper() {
    }

    /**
     * Starts an empty page for the search form, taking its page and page size.
     */
    public ResponseListWrapper(F searchForm) {
        this.searchForm = searchForm;
        if (searchForm != null) {
            this.page = searchForm.getPage();
            this.pageSize = searchForm.getPageSize();
        }
    }

    public ResponseListWrapper<T, F> addListItem(T item) {
        list.add(item);
        return this;
    }

    /**
     * Orders the list by the given sorts, each written "property" or "property asc|desc"
     * (ascending by default; a property may be a nested path such as "created.createdAt"), and
     * records them on the search form. Empty values sort last.
     */
    @SuppressWarnings("unchecked")
    public ResponseListWrapper<T, F> withSort(String... sorts) {
        if (sorts == null || sorts.length == 0) {
            return this;
        }
        if (searchForm != null) {
            searchForm.withSort(sorts);
        }
        Comparator<T> comparator = null;
        for (String sortText : sorts) {
            String[] parts = StringUtils.split(StringUtils.trim(sortText));
            if (parts == null || parts.length == 0) {
                continue;
            }
            String path = parts[0];
            boolean descending = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]);
            Comparator<T> byPath = (a, b) -> {
                Comparable<Object> va = (Comparable<Object>) readProperty(a, path);
                Comparable<Object> vb = (Comparable<Object>) readProperty(b, path);
                if (va == null || vb == null) {
                    return va == vb ? 0 : va == null ? 1 : -1;
                }
                return descending ? vb.compareTo(va) : va.compareTo(vb);
            };
            comparator = comparator == null ? byPath : comparator.thenComparing(byPath);
        }
        if (comparator != null && list.size() > 1) {
            list = new ArrayList<>(list);
            list.sort(comparator);
        }
        return this;
    }

    private static Object readProperty(Object item, String path) {
        if (item == null) {
            return null;
        }
        BeanWrapperImpl wrapper = new BeanWrapperImpl(item);
        wrapper.setAutoGrowNestedPaths(false);
        try {
            Object value = wrapper.isReadableProperty(path) ? wrapper.getPropertyValue(path) : null;
            return value instanceof Comparable ? value : null;
        } catch (BeansException e) {
            return null;
        }
    }

    public ResponseListWrapper<T, F> addListItems(Collection<? extends T> items) {
        if (items != null) {
            list.addAll(items);
        }
        return this;
    }

    public boolean isError() {
        return error != null;
    }

    public String getErrorMessage() {
        return error == null ? null : error.getMessage();
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public F getSearchForm() {
        return searchForm;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    /**
     * Sets the total count and, where the page size is known, the number of pages.
     */
    public void setTotalCount(long totalCount) {
        this.totalCount = (int) Math.min(totalCount, Integer.MAX_VALUE);
        if (pageSize > 0) {
            this.totalPage = (int) ((totalCount + pageSize - 1) / pageSize);
        }
        if (searchForm != null) {
            searchForm.setTotalCount(totalCount);
        }
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public ErrorDTO getError() {
        return error;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }
}
